/*
 * Stand-in for the Cocos2d-x engine's GL view. No renderer runs here; the view takes every touch,
 * as the engine's view does.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but reach no renderer, unlike Cocos2d-x.
		return true;
	}
}
