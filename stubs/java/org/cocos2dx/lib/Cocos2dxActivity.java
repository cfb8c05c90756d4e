/*
 * Stand-in for the Cocos2d-x engine's activity (the engine itself is not part of this project).
 * It puts the view of onCreateView() on screen and runs "GL thread" tasks on the main looper, in
 * order, as no GL thread runs here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	private static Context sContext = null;

	private final Handler glHandler = new Handler(Looper.getMainLooper());

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// Puts the view straight on screen, with no frame layout or edit text around it as
		// Cocos2d-x builds.
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		glHandler.post(runnable);
	}
}
