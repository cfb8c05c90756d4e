/*
 * Stand-in for the GeTui push SDK, whose service can't be reached here: it logs that push started.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        // No push service starts here, unlike the GeTui SDK.
        Log.d("PushManager", "initialize " + context.getPackageName());
    }
}
