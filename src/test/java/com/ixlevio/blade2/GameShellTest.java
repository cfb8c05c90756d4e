/*
 * Robolectric tests that start the game activity through AppHost and check what its startup,
 * lifecycle and JNI entry points leave behind. The evidence is read from outside the game: log
 * lines under each SDK's tag, requests recorded by the DragonServer, started intents, the latest
 * dialog, the decor's system UI flags, and static fields of Blade2_Android, Util and CrashReport.
 * setUp always calls AppHost.reset() before AppHost.start(), so each test begins from a newly
 * started controller. Several of the values checked are static rather than tied to the activity.
 */
package com.ixlevio.blade2;

import static com.ixlevio.blade2.AppHost.await;
import static com.ixlevio.blade2.AppHost.logs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.brinevia.sdk.DeviceUuidFactory;
import com.brinevia.server.DragonServer;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.common.IxlevioLuaExceptionHandler;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.utils.Util;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

	/**
	 * Kept so lifecycleReachesTheSdksInOrder can drive pause, resume, stop and destroy on the same
	 * activity that setUp started.
	 */
	private ActivityController<Blade2_Android> controller;
	private Blade2_Android game;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		controller = AppHost.start();
		game = controller.get();
	}

	@Test
	public void gameStartSetsUpTheSdksAndDeviceInfo() throws Exception {
		// The UUID is computed again here from a new factory on the same context. The test
		// therefore expects DeviceUuidFactory to give the same id that the game stored in IMEI at
		// start.
		String udid = new DeviceUuidFactory(game).getDeviceUuid().toString();
		assertEquals(udid, Blade2_Android.IMEI);
		assertEquals("渠道平台:baidu平台子渠道1001设备平台android设备唯一号" + udid, logs("sdk_log").get(0));
		// The BDGameSDK stub logs "-> 0" from init only when appId is nonzero and appKey is
		// non-empty, so this proves the game passes both settings.
		assertTrue(logs("BDGameSDK").get(0).endsWith("-> 0"));
		DragonServer server = AppHost.server();
		// The launch statistic is polled with await instead of asserted at once, so it need not be
		// recorded by the time start returns.
		await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/statistics/launch ")));

		JSONObject device = new JSONObject(Blade2_Android.DEVICE_INFO);
		assertEquals("android", device.getString("plat"));
		assertEquals(Build.MODEL, device.getString("device"));
		assertEquals(Build.VERSION.RELEASE, device.getString("version"));
		assertEquals(35, device.getInt("sdk"));
		assertEquals(Util.getCPUModel(), device.getString("cpu"));
		assertEquals(Util.getRAMSize(), device.getLong("ram"));
		// Guards the equality above: if both sides were 0, the assertion on the "ram" field would
		// pass without proving anything.
		assertTrue(Util.getRAMSize() > 0);
		assertEquals(Runtime.getRuntime().availableProcessors(), device.getInt("cores"));

		assertTrue(logs("TalkingDataGA").get(0).endsWith("channel=1001"));
		assertFalse(logs("PushManager").isEmpty());
		// Crash reporting is expected to be set up with channel 1001 and a 5000 delay, and its
		// user id (next line) is the device IMEI.
		assertTrue(logs("CrashReport").get(0).endsWith("channel=1001 delay=5000"));
		assertEquals(Blade2_Android.IMEI, CrashReport.getUserId());
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		assertTrue(Blade2_Android.isRunning);

		// The JNI getters hand the engine the same channel, IMEI and device JSON that startup
		// stored, so both sides see one set of values.
		assertEquals("1001", YLTUserHandler.getChannelJNI());
		assertEquals(Blade2_Android.IMEI, YLTUserHandler.getSDKIMEIJNI());
		assertEquals(Blade2_Android.DEVICE_INFO, YLTUserHandler.getDeviceJNI());
	}

	@Test
	public void lifecycleReachesTheSdksInOrder() {
		// Clears the logs written by the start in setUp, so only the calls made by the transitions
		// below are collected.
		ShadowLog.clear();
		controller.pause().resume().pause().stop().destroy();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (Arrays.asList("TalkingDataGA", "ActivityAdPage", "DKGameSDK", "BDGameSDK").contains(item.tag)) {
				calls.add(item.tag + " " + item.msg);
			}
		}
		// The expected order of calls is as follows. On each pause, TalkingDataGA runs before
		// DKGameSDK. On resume, TalkingDataGA runs first, then ActivityAdPage, then DKGameSDK.
		// Stop reaches only ActivityAdPage, and destroy reaches only BDGameSDK. DKGameSDK always
		// gets the app key "bd-app-key-local".
		assertEquals(Arrays.asList("TalkingDataGA onPause", "DKGameSDK onPause appKey=bd-app-key-local",
				"TalkingDataGA onResume", "ActivityAdPage onResume", "DKGameSDK onResume appKey=bd-app-key-local",
				"TalkingDataGA onPause", "DKGameSDK onPause appKey=bd-app-key-local",
				"ActivityAdPage onStop", "BDGameSDK destroy"), calls);
	}

	@Test
	public void updateOpensTheDownloadPage() {
		// Three URLs: one without a scheme, one https, one empty. Only two activities are
		// expected, and the empty string must start nothing (checked by the final assertNull).
		YLTUserHandler.updateGameJNI("example.com/new.apk");
		YLTUserHandler.updateGameJNI("https://example.com/new.apk");
		YLTUserHandler.updateGameJNI("");
		AppHost.idle();
		Intent last = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, last.getAction());
		assertEquals("https://example.com/new.apk", last.getDataString());
		assertEquals("http://example.com/new.apk", shadowOf(game).getNextStartedActivity().getDataString());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void quitAsksThenGoesHome() {
		YLTUserHandler.quitGame();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog text is looked up by the resource name "exit_game", so renaming that string
		// resource breaks this test.
		assertEquals(game.getString(game.getResources().getIdentifier("exit_game", "string", game.getPackageName())),
				shadowOf(dialog).getMessage());
		// Cancelling must leave the game running and start no activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertTrue(Blade2_Android.isRunning);
		assertNull(shadowOf(game).getNextStartedActivity());

		YLTUserHandler.quitGame();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent home = shadowOf(game).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(Blade2_Android.isRunning);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// ShadowProcess keeps killed pids in static state, so they are cleared here to keep them
		// out of later tests.
		ShadowProcess.clearKilledProcesses();
	}

	@Test
	public void luaErrorsGoToBuglyWithTheTracebackAndUser() {
		IxlevioLuaExceptionHandler.handleLuaExceptionJNI("attempt to index nil", "stack traceback: main.lua:3");
		// The report puts the traceback (second argument) first and the error message (first
		// argument) after "cause:".
		assertEquals("caught: stack traceback: main.lua:3 cause: attempt to index nil",
				logs("CrashReport").get(logs("CrashReport").size() - 1));
		IxlevioLuaExceptionHandler.setUserIdJNI("42");
		// After setUserIdJNI("42"), the crash user id becomes the IMEI followed by " | 42", so it
		// keeps the device id.
		assertEquals(Blade2_Android.IMEI + " | 42", CrashReport.getUserId());
	}

	/**
	 * Sends a three-event drag at y=100 over 20 ms, from fromX through the midpoint to toX. It
	 * returns true when the decor no longer carries SYSTEM_UI_FLAG_HIDE_NAVIGATION, that is, when
	 * the system bars are showing.
	 */
	private boolean fling(float fromX, float toX) {
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
		return (game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
	}

	@Test
	public void edgeSwipesShowAndHideTheSystemBars() {
		// In ROTATION_0 the active edge is the left one. A swipe from x=5 to 120 shows the bars
		// and sets MANUAL_NAV. A swipe back from 120 to 5 hides them and clears it. A swipe from
		// 300 to 200, away from the edge, leaves them hidden.
		shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		assertTrue(fling(5, 120));
		assertTrue(Util.MANUAL_NAV);
		assertFalse(fling(120, 5));
		assertFalse(Util.MANUAL_NAV);
		assertFalse(fling(300, 200));

		// In ROTATION_90 the left-edge swipe no longer shows the bars. The active edge moves to
		// the right, measured from the renderer's screen width: a swipe from width-5 to width-120
		// shows the bars, and the reverse swipe hides them.
		shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		float width = Cocos2dxRenderer.getScreenSize().width;
		assertFalse(fling(5, 120));
		assertTrue(fling(width - 5, width - 120));
		assertTrue(Util.MANUAL_NAV);
		assertFalse(fling(width - 120, width - 5));
		assertFalse(Util.MANUAL_NAV);
	}
}
