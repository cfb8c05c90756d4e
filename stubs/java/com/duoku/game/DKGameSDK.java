/*
 * Stand-in for the DK game SDK that the Baidu channel ships (a sign-in service that can't be had
 * here): it logs the lifecycle calls it is given.
 */
package com.duoku.game;

import android.content.Context;
import android.util.Log;

public class DKGameSDK {

    private static final String TAG = "DKGameSDK";

    public static void onResume(Context context, String appKey) {
        Log.d(TAG, "onResume appKey=" + appKey);
    }

    public static void onPause(Context context, String appKey) {
        Log.d(TAG, "onPause appKey=" + appKey);
    }
}
