/*
 * Builds form bodies and posts them to serverUrl plus a path. post and recharge URL-encode each
 * caller value and merge it over the project, source and channel from productParams. bridging
 * sends params the caller has already encoded. send queues each request on one background thread,
 * so requests run one at a time in the order they were made. It then posts the reply body to the
 * main looper for the Callback. init must run before any request, because productParams and send
 * read mInitParam.
 */
package com.brinevia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.brinevia.sdk.pojo.InitParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the Dragon server at the init params' serverUrl: each request is a form POST sent off
 * the main thread, and the reply body comes back to its Callback on the main thread.
 */
public class NetTool {

    private static final String TAG = "NetTool";
    private static NetTool instance;

    /**
     * With one worker, a slow request delays every later one, and successful replies reach their
     * callbacks in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so Callback.doBack always runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private InitParam mInitParam;

    public interface Callback {
        void doBack(String jsonAddBundle);
    }

    public static NetTool getInstance() {
        if (instance == null) {
            instance = new NetTool();
        }
        return instance;
    }

    /**
     * Stores the context for showToast and the params every request reads; call this before any
     * request.
     */
    public void init(Context context, InitParam param) {
        mContext = context;
        mInitParam = param;
    }

    /**
     * Form encoding turns a space into + and reserved characters into %XX, so "a b&c" becomes
     * "a+b%26c".
     */
    public static String passportEncodeUtf8(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * The values every request to the server carries, already encoded.
     */
    public Map<String, String> productParams() {
        // A new map on each call, so post can add to it freely; every Java platform supports
        // UTF-8, so the catch is not reached.
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("project", passportEncodeUtf8(mInitParam.getDwProject()));
            map.put("source", passportEncodeUtf8(mInitParam.getDwSource()));
            map.put("channel", passportEncodeUtf8(mInitParam.getDwChannelId()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Exchanges the channel's login (params hold the encoded id and t) for a game token.
     */
    public void bridging(String pbChannel, Map<String, String> params, Callback callback) {
        // params only go through join, with no encoding and no productParams keys, so the caller
        // must supply encoded values.
        send("/bridging/" + pbChannel, join(params), callback);
    }

    /**
     * Asks the server for an order; the reply holds order_sn and e3.
     */
    public void recharge(String token, String channel, String userId, String amount, String quantity,
                         String payKind, String productId, String productName, String serverId, String extra,
                         String roleId, String currency, String debug, String version, Callback callback) {
        // Insertion order is kept here, but post copies the entries into productParams' HashMap,
        // so the body's key order can differ.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", token);
        params.put("payChannel", channel);
        params.put("userId", userId);
        params.put("amount", amount);
        params.put("quantity", quantity);
        params.put("payKind", payKind);
        params.put("productId", productId);
        params.put("productName", productName);
        params.put("serverId", serverId);
        params.put("extra", extra);
        params.put("roleId", roleId);
        params.put("currency", currency);
        params.put("debug", debug);
        params.put("version", version);
        post("/recharge", params, callback);
    }

    /**
     * Sends the params, each value encoded here, to the server's path.
     */
    public void post(String path, Map<String, String> params, Callback callback) {
        // Caller keys replace the common keys of the same name, as with the project, source and
        // channel that ChannelStatistics puts in its own map.
        Map<String, String> encoded = productParams();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encoded.put(entry.getKey(), passportEncodeUtf8(entry.getValue()));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        send(path, join(encoded), callback);
    }

    /**
     * {a=1, b=x%26y} gives "a=1&b=x%26y", and an empty map gives an empty body. Keys are not
     * encoded, so they must already be form-safe.
     */
    private static String join(Map<String, String> encoded) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : encoded.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return body.toString();
    }

    private void send(final String path, final String body, final Callback callback) {
        // The URL is built on the calling thread, so a later serverUrl change does not affect a
        // request already queued.
        final String url = mInitParam.getServerUrl() + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // request blocks the worker thread; only a completed read reaches the main
                    // thread.
                    final String reply = request(url, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.doBack(reply);
                        }
                    });
                } catch (IOException e) {
                    // On an IOException, such as a timeout or refused connection, the callback is
                    // never called and only this log entry remains.
                    Log.e(TAG, "request to " + url + " failed", e);
                }
            }
        });
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for reading. Passing either limit throws
            // SocketTimeoutException, which is an IOException and is handled in send.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body must be written and the stream closed before getResponseCode, which is what
            // completes the exchange.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Codes of 400 and above read the error stream, so an HTTP error body reaches the
            // callback like a normal reply. getErrorStream can return null, which the loop below
            // allows for.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops when read returns -1 at the end of the stream, or at once when there is no
            // stream, which gives an empty reply.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            // The whole reply is decoded as UTF-8, whatever charset the response declares.
            return reply.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Uses the context from init; Toast must be shown from a thread with a looper, such as the
     * main thread.
     */
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
