/*
 * Stand-in for the Cocos2d-x engine's renderer: the screen size is that of the game activity's
 * display.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Cocos2dxRenderer {

	public static Cocos2dxCCSize getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) Cocos2dxActivity.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return new Cocos2dxCCSize(dm.widthPixels, dm.heightPixels);
	}
}
