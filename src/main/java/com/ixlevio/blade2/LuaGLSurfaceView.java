/*
 * The engine's surface view, which also passes each touch to a GestureDetector built with the
 * engine's gesture listener.
 */
package com.ixlevio.blade2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.cocos2dx.common.Cocos2dxGestureListener;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game view: each touch goes to the edge-swipe detector, then to the engine.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	private final GestureDetector gestureDetector;

	public LuaGLSurfaceView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new Cocos2dxGestureListener(context));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored, so the engine always gets the event as well and keeps
		// its own touch handling.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
