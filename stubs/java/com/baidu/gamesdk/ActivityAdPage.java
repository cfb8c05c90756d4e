/*
 * Stand-in for the Baidu game SDK's ad page (an ad service that can't be had here): it shows
 * nothing and logs each lifecycle call it is given.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

public class ActivityAdPage {

    private static final String TAG = "ActivityAdPage";

    public interface Listener {
        void onClose();
    }

    private final Activity activity;
    private final Listener listener;

    public ActivityAdPage(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        Log.d(TAG, "created for " + activity.getClass().getSimpleName());
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }
}
