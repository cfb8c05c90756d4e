/*
 * Stand-in for the DK SDK's own screen host (a sign-in service that can't be had here).
 */
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
