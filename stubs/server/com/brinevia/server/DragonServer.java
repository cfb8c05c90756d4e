/*
 * Stand-in for the Dragon server, the game maker's server that can't be had here: a small HTTP
 * server on this machine, at the serverUrl that src/main/assets/init.properties names.
 *   POST /bridging/<channel>  id, t: a fresh game token {token, userId, expiry} for the channel's
 *                             login; a missing id or t, or another channel, is refused.
 *   POST /recharge            token, userId, ...: a new order {order_sn, e3} for a token it gave
 *                             that has not expired; anything else is refused.
 *   POST /statistics/<event>  accepted and logged, one line each.
 */
package com.brinevia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DragonServer {

    static final long TOKEN_LIFETIME_MS = 24L * 60 * 60 * 1000;

    private final HttpServer http;
    private final String channel;
    private final Map<String, String> userIds = new ConcurrentHashMap<String, String>();
    private final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();
    private final AtomicLong nextUserId = new AtomicLong(10001);
    private final AtomicLong nextOrder = new AtomicLong(1);
    /** Each request taken, as "path key=value&...", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private DragonServer(URI address, String channel) throws IOException {
        this.channel = channel;
        http = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts on the port of init.properties' serverUrl, serving its pbChannel.
     */
    public static DragonServer start() throws IOException {
        Properties setting = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/init.properties")) {
            setting.load(in);
        }
        URI address = URI.create(setting.getProperty("serverUrl"));
        DragonServer server = new DragonServer(address, setting.getProperty("pbChannel"));
        System.out.println("Dragon server stand-in at " + address);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = parse(body);
        requests.add(path + " " + body);
        System.out.println("[Dragon server] " + path + " " + form);
        String reply;
        if (path.startsWith("/bridging/")) {
            reply = bridging(path.substring("/bridging/".length()), form);
        } else if (path.equals("/recharge")) {
            reply = recharge(form);
        } else if (path.startsWith("/statistics/")) {
            reply = "{\"code\":0}";
        } else {
            reply = refuse(404, "no such endpoint");
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String bridging(String requestChannel, Map<String, String> form) {
        String id = form.get("id");
        if (!channel.equals(requestChannel)) {
            return refuse(1, "不支持的渠道: " + requestChannel);
        }
        if (id == null || id.isEmpty() || form.get("t") == null || form.get("t").isEmpty()) {
            return refuse(2, "缺少渠道用户id或登录凭证");
        }
        String userId = userIds.computeIfAbsent(id, key -> String.valueOf(nextUserId.getAndIncrement()));
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiry = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        tokens.put(token, new String[] {userId, String.valueOf(expiry)});
        return "{\"code\":0,\"data\":{\"token\":\"" + token + "\",\"userId\":\"" + userId
                + "\",\"expiry\":\"" + expiry + "\"}}";
    }

    private String recharge(Map<String, String> form) {
        String[] kept = tokens.get(String.valueOf(form.get("token")));
        if (kept == null || !kept[0].equals(form.get("userId"))
                || Long.parseLong(kept[1]) < System.currentTimeMillis()) {
            return refuse(3, "登录凭证无效，请重新登录");
        }
        String orderSn = "DR" + System.currentTimeMillis() + nextOrder.getAndIncrement();
        return "{\"code\":0,\"data\":{\"order_sn\":\"" + orderSn + "\",\"e3\":\"" + form.get("amount") + "\"}}";
    }

    private static String refuse(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
