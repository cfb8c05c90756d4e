/*
 * Static helpers that report Build values, read processor details from /proc and count cores. They
 * also show or hide the immersive system bars through the decor view's flags. The bar methods
 * change only the three flags in HIDE_BAR_FLAGS and leave any others as they are.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts for the game, and showing or hiding the system bars.
 */
public class Util {

	/**
	 * True when the player last swiped the system bars into view, false when he swiped them away.
	 */
	public static boolean MANUAL_NAV = false;

	/**
	 * Sticky immersive mode lets a swipe from the edge show the bars for a moment and then hides
	 * them again.
	 */
	private static final int HIDE_BAR_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAndroidModel() {
		return Build.MODEL;
	}

	/**
	 * The processor name of /proc/cpuinfo ("Hardware", else "model name"), or "" when it has none.
	 */
	public static String getCPUModel() {
		String model = "";
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			// Lines without a colon are skipped; on a read error, whatever was found so far is
			// returned.
			for (String line; (line = reader.readLine()) != null; ) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = line.substring(0, colon).trim();
				// Hardware wins wherever it appears, while model name counts only while nothing is
				// found yet. So "model name: X" followed by "Hardware: Y" gives Y, and a list with
				// several model name lines keeps the first.
				if (key.equals("Hardware") || (model.isEmpty() && key.equals("model name"))) {
					model = line.substring(colon + 1).trim();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * MemTotal of /proc/meminfo in kB, or 0 when it can't be read.
	 */
	public static long getRAMSize() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			for (String line; (line = reader.readLine()) != null; ) {
				if (line.startsWith("MemTotal:")) {
					// Strips every non-digit, so "MemTotal:   3809812 kB" gives 3809812.
					return Long.parseLong(line.replaceAll("\\D", ""));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int getCPUCore() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static void toggleHideBar(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		// OR only adds the flags, so hiding twice changes nothing further.
		decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | HIDE_BAR_FLAGS);
	}

	public static void toggleShowBar(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		// AND with the complement clears just these three flags and keeps every other visibility
		// flag.
		decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~HIDE_BAR_FLAGS);
	}
}
