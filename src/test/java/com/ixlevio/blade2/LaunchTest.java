/*
 * Tests SplashActivity. With no game running, it shows a 320 by 480 bitmap that fades in over 700
 * ms, then about a second later starts Blade2_Android and finishes itself. When
 * Blade2_Android.isRunning is already true, it forwards to the game at once without the wait.
 */
package com.ixlevio.blade2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	@Test
	public void splashFadesInRotatedThenStartsTheGame() {
		// Only create() runs here, so the layout, bitmap and animation can be checked before the
		// activity becomes visible.
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		SplashActivity splash = controller.get();
		ImageView image = splash.findViewById(splash.getResources().getIdentifier("splash", "id", splash.getPackageName()));
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(320, shown.getWidth());
		assertEquals(480, shown.getHeight());
		Animation fade = image.getAnimation();
		assertEquals(700, fade.getDuration());

		controller.start().resume().visible();
		assertTrue(fade.hasEnded());
		// After 950 ms of main-looper time nothing has started. After 100 ms more (1050 ms in all)
		// the game is started. So the splash delay, counted from visible(), lies between 950 and
		// 1050 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(950));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Blade2_Android.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aRunningGameSkipsTheSplash() {
		// The flag is set before the activity is built. The forward then happens inside setup()
		// itself, without advancing the looper to wait out the splash delay.
		Blade2_Android.isRunning = true;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Blade2_Android.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
