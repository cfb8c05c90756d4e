/*
 * Sends three usage events, launch, login and role creation, to the server as form posts under
 * /statistics/ followed by the event name. init must run first, because report reads the four
 * fields it sets. login and createRole each fill an ordered map with their own keys. report then
 * adds the shared project, source, channel and time keys and an MD5 sign, and hands the map to
 * NetTool. The server's reply is only written to the debug log.
 */
package com.brinevia.channelstatistics;

import android.content.Context;

import com.brinevia.sdk.NetTool;
import com.brinevia.sdk.Util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the game's launch, logins and new roles to the Dragon server's statistics endpoint,
 * each signed with the channel secret.
 */
public class ChannelStatistics {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ChannelStatistics instance;

    private String secret;
    private String project;
    private String source;
    private String channelId;

    public static ChannelStatistics getInstance() {
        if (instance == null) {
            instance = new ChannelStatistics();
        }
        return instance;
    }

    /**
     * Only stores the four strings and does not keep the context; call this before any event,
     * since report reads these fields.
     */
    public void init(Context context, String secret, String project, String source, String channelId) {
        this.secret = secret;
        this.project = project;
        this.source = source;
        this.channelId = channelId;
    }

    public void launch() {
        report("launch", new LinkedHashMap<String, String>());
    }

    public void login(String userId, String isNew, String loginType, String extra) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("userId", userId);
        values.put("isNew", isNew);
        values.put("loginType", loginType);
        values.put("extra", extra);
        report("login", values);
    }

    public void createRole(String userId, String serverId, String roleId, String roleName) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("userId", userId);
        values.put("serverId", serverId);
        values.put("roleId", roleId);
        values.put("roleName", roleName);
        report("createRole", values);
    }

    /**
     * The shared keys go in after the event's own keys, so a caller value under project, source,
     * channel, time or sign is replaced. The sign is the hex MD5 of project, source, channel,
     * event, time and secret joined with no separators. For example, p, s, c, login, 1000 and k
     * hash "psclogin1000k". The secret itself is never sent.
     */
    private void report(final String event, Map<String, String> values) {
        String time = String.valueOf(System.currentTimeMillis());
        values.put("project", project);
        values.put("source", source);
        values.put("channel", channelId);
        values.put("time", time);
        values.put("sign", md5(project + source + channelId + event + time + secret));
        // event is final because the anonymous callback reads it; NetTool delivers the reply on
        // the main thread, where it only goes to Util.log.
        NetTool.getInstance().post("/statistics/" + event, values, new NetTool.Callback() {
            @Override
            public void doBack(String jsonAddBundle) {
                Util.log("statistics " + event + ": " + jsonAddBundle);
            }
        });
    }

    /**
     * Signum 1 makes BigInteger read the 16 digest bytes as non-negative, and %032x pads with
     * leading zeros, so the result is always 32 hex characters. Every Java platform must provide
     * MD5, so the checked exception is rethrown unchecked.
     */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
