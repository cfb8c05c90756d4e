/*
 * Stand-in for the Bugly crash report SDK, whose reports go to a service that can't be reached
 * here: it keeps what it is given and logs it, a posted exception with its message and its cause's.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static String userId = "";

    public static class UserStrategy {

        private String appChannel;
        private long appReportDelay;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppReportDelay(long appReportDelay) {
            this.appReportDelay = appReportDelay;
        }
    }

    /**
     * Installs no crash handler and sends nothing, unlike Bugly, which catches uncaught Java
     * crashes and uploads them.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.d(TAG, "init appId=" + appId + " debug=" + debug + " channel=" + strategy.appChannel
                + " delay=" + strategy.appReportDelay);
    }

    public static void setUserId(String id) {
        userId = id;
        Log.d(TAG, "userId=" + id);
    }

    public static String getUserId() {
        return userId;
    }

    public static void postCatchedException(Throwable throwable) {
        Throwable cause = throwable.getCause();
        Log.e(TAG, "caught: " + throwable.getMessage() + " cause: " + (cause == null ? null : cause.getMessage()));
    }
}
