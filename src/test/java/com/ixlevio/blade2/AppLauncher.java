/*
 * Starts the app under Robolectric and waits for the launch statistic's reply to be logged. It
 * then prints whether the game activity reports itself running.
 */
package com.ixlevio.blade2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, under Robolectric, with the log on the console: the Dragon
 * server stand-in, then SplashActivity, then the Blade2_Android it asks for. Not part of the test
 * run; see README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		AppHost.start();
		// The "statistics launch" line is logged only after the server has replied and only while
		// SDK logging is on.
		AppHost.await(() -> AppHost.logs("DragonSDK").stream().anyMatch(m -> m.startsWith("statistics launch")));
		System.out.println("Blade2_Android is running: " + Blade2_Android.isRunning);
	}
}
