/*
 * Only onFling acts; the other callbacks consume nothing and do nothing. A fling is matched
 * against one screen edge, chosen by the configuration orientation and the display rotation. A
 * swipe that starts within MINPOS of that edge and ends past MAXPOS calls Util.toggleShowBar and
 * sets Util.MANUAL_NAV true. The reverse swipe calls Util.toggleHideBar and sets it false. The far
 * edges are measured against Cocos2dxRenderer.getScreenSize().
 */
package org.cocos2dx.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxCCSize;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.utils.Util;

public class Cocos2dxGestureListener extends GestureDetector.SimpleOnGestureListener {
	//用于判断显示导航条
	private final static int MINPOS = 10;
	/**
	 * Both are raw pixel coordinates from the MotionEvent, so a matching swipe must cross the band
	 * between 10 and 80, at least 70 px.
	 */
	private final static int MAXPOS = 80;
	private final Activity activity;

	public Cocos2dxGestureListener(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		activity = (Activity) context;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Cocos2dxCCSize size = Cocos2dxRenderer.getScreenSize();
		int orientation = activity.getResources().getConfiguration().orientation;
	    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    int rotation = display.getOrientation();

		// Landscape tests X and portrait tests Y; rotation 0 uses the left or top edge, any other
		// rotation the right or bottom edge.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (rotation == 0) {
				if (e1.getX() < MINPOS && e2.getX() > MAXPOS) {
					Util.MANUAL_NAV = true;
					Util.toggleShowBar(activity);
					return true;
				} else if (e1.getX() > MAXPOS && e2.getX() < MINPOS) {
					Util.MANUAL_NAV = false;
					Util.toggleHideBar(activity);
					return true;
				}
			} else {
				// Example with width 1280: starting past 1270 and ending below 1200 shows the bar;
				// starting below 1200 and ending past 1270 hides it.
				if (e1.getX() > size.width - MINPOS
						&& e2.getX() < size.width - MAXPOS) {
					Util.MANUAL_NAV = true;
					Util.toggleShowBar(activity);
					return true;
				} else if (e2.getX() > size.width - MINPOS
						&& e1.getX() < size.width - MAXPOS) {
					Util.MANUAL_NAV = false;
					Util.toggleHideBar(activity);
					return true;
				}
			}
		} else {
			if (rotation == 0) {
				if (e1.getY() < MINPOS && e2.getY() > MAXPOS) {
					Util.MANUAL_NAV = true;
					Util.toggleShowBar(activity);
					return true;
				} else if (e1.getY() > MAXPOS && e2.getY() < MINPOS) {
					Util.MANUAL_NAV = false;
					Util.toggleHideBar(activity);
					return true;
				}
			} else {

				if (e1.getY() > size.height - MINPOS
						&& e2.getY() < size.height - MAXPOS) {
					Util.MANUAL_NAV = true;
					Util.toggleShowBar(activity);
					return true;
				} else if (e2.getY() > size.height - MINPOS
						&& e1.getY() < size.height - MAXPOS) {
					Util.MANUAL_NAV = false;
					Util.toggleHideBar(activity);
					return true;
				}
			}
		}

		// A fling that matches no edge rule is not consumed.
		return false;
	}
}
