/*
 * Stand-in for the Cocos2d-x engine's helper: the accelerometer is only logged, dialogs are real
 * AlertDialogs, and the visible area is the whole screen.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.util.Log;

public class Cocos2dxHelper {

	private static final String TAG = "Cocos2dxHelper";

	public static void enableAccelerometer() {
		// No sensor listener is registered, unlike Cocos2d-x.
		Log.d(TAG, "accelerometer enabled");
	}

	public static void showDialog(final String title, final String message) {
		new AlertDialog.Builder(Cocos2dxActivity.getContext())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.cocos2dx_ok, null)
				.show();
	}

	public static Cocos2dxCCSize getVisibleSize() {
		return Cocos2dxRenderer.getScreenSize();
	}
}
