/*
 * Holds a process-wide switch for debug logging and reads the channel settings from the app's
 * assets into an InitParam. log writes to logcat under the DragonSDK tag only after setlog(true)
 * and drops every message before that. loadInitParams overwrites each field the file names and
 * leaves the others as they were.
 */
package com.brinevia.sdk;

import android.content.Context;
import android.util.Log;

import com.brinevia.sdk.pojo.InitParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's log switch and the loading of assets/init.properties.
 */
public class Util {

    private static final String TAG = "DragonSDK";
    /**
     * Off by default; because it is static, one setlog call affects every caller in the process.
     */
    private static boolean logOn = false;

    public static void setlog(boolean on) {
        logOn = on;
    }

    public static void log(String msg) {
        if (logOn) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Fills param from assets/init.properties; a key the file lacks keeps its value.
     */
    public static void loadInitParams(Context context, InitParam param) throws IOException {
        Properties prop = new Properties();
        try (InputStream in = context.getAssets().open("init.properties")) {
            prop.load(in);
        }
        // Each lookup falls back to the current field value; a file holding only serverUrl changes
        // serverUrl and leaves the other fourteen fields alone.
        param.setDwSecret(prop.getProperty("dwSecret", param.getDwSecret()));
        param.setDwProject(prop.getProperty("dwProject", param.getDwProject()));
        param.setDwSource(prop.getProperty("dwSource", param.getDwSource()));
        param.setDwChannelId(prop.getProperty("dwChannelId", param.getDwChannelId()));
        param.setPbChannel(prop.getProperty("pbChannel", param.getPbChannel()));
        param.setPrChannel(prop.getProperty("prChannel", param.getPrChannel()));
        param.setPrPayKind(prop.getProperty("prPayKind", param.getPrPayKind()));
        param.setChannelGameId(prop.getProperty("channelGameId", param.getChannelGameId()));
        param.setChannelPayKey(prop.getProperty("channelPayKey", param.getChannelPayKey()));
        param.setChannelUserId(prop.getProperty("channelUserId", param.getChannelUserId()));
        param.setChannelMerchantId(prop.getProperty("channelMerchantId", param.getChannelMerchantId()));
        param.setChannelRsaPrivate(prop.getProperty("channelRsaPrivate", param.getChannelRsaPrivate()));
        param.setChannelAppId(prop.getProperty("channelAppId", param.getChannelAppId()));
        param.setChannelAppKey(prop.getProperty("channelAppKey", param.getChannelAppKey()));
        param.setServerUrl(prop.getProperty("serverUrl", param.getServerUrl()));
    }
}
