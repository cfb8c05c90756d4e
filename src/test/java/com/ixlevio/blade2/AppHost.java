/*
 * Test helpers shared by every test class. They start DragonServer once per JVM and walk the app
 * from SplashActivity to the game activity. They also drive Robolectric's main looper, so replies
 * that NetTool's worker thread posts are delivered. reset must run before each test, because the
 * game activity, the login handler, the SDK and the nav flag keep static state.
 */
package com.ixlevio.blade2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.brinevia.server.DragonServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.utils.Util;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Android's part, for the tests and the launcher: the Dragon server stand-in, the start from
 * SplashActivity into the game activity it asks for, and the main looper.
 */
public final class AppHost {

	/**
	 * Started on first use and kept for the JVM, so every test talks to the same server.
	 */
	private static DragonServer server;

	public static DragonServer server() throws IOException {
		if (server == null) {
			server = DragonServer.start();
		}
		return server;
	}

	/**
	 * SplashActivity runs its course, then the activity it starts comes up through onCreate,
	 * onStart and onResume.
	 */
	public static ActivityController<Blade2_Android> start() throws IOException {
		server();
		ShadowLog.stream = System.out;
		// setup takes SplashActivity through creation to resume; anything it schedules on the
		// looper runs only as the loop below advances it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Moves the looper clock forward in 100 ms steps, up to 50 steps or 5 seconds of looper
		// time, and stops as soon as a started intent appears.
		for (int ms = 0; next == null && ms < 5000; ms += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("SplashActivity started nothing");
		}
		// The game activity is built from that same Intent, so its extras reach onCreate.
		return Robolectric.buildActivity(Blade2_Android.class, next).setup();
	}

	/**
	 * Runs the main looper until done holds, as replies from the server come in.
	 */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// idle runs only tasks already due on the main looper, and the sleep gives the worker
		// thread real time to finish a request. 500 rounds of 20 ms come to about 10 seconds
		// before the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The messages logged under tag, in order.
	 */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Moves the last throttled call back by the window, as if 3000 ms had passed.
	 */
	public static void afterThrottle() {
		// Moves the recorded time back by METHOD_USE_TIME_OUT, so the next throttled call goes
		// through without waiting.
		YLTUserHandler.methodUserLoginTimeL -= YLTUserHandler.METHOD_USE_TIME_OUT;
	}

	/**
	 * Static state that outlives a test.
	 */
	public static void reset() {
		// Each of these is static and would otherwise carry over into the next test in the same
		// JVM.
		Blade2_Android.isRunning = false;
		YLTUserHandler.methodUserLoginTimeL = 0;
		YLTUserHandler.mToken = null;
		BDGameSDK.reset();
		Util.MANUAL_NAV = false;
		ShadowLog.clear();
	}
}
