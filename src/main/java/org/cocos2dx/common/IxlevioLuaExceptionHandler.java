/*
 * Reports a Lua error to Bugly as a caught exception, using the Lua message as the cause and the
 * traceback as the message, and sets Bugly's user ID to DEVICE_ID joined with the user ID.
 */
package org.cocos2dx.common;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class IxlevioLuaExceptionHandler {
	public static String DEVICE_ID = "";
	public static String USER_ID = "";

	// 获取 lua error信息，将其作为throwable，再上报给 bugly
	public static void handleLuaExceptionJNI(String errorThrow, String errorBack) {
		LuaException le = new LuaException(errorThrow);
		Throwable t = new Throwable(errorBack, le);
		CrashReport.postCatchedException(t);
	}

	public static void setUserIdJNI(String uid) {
		CrashReport.setUserId(DEVICE_ID + " | " + uid);
		Log.d("获取当前bugly userId：", CrashReport.getUserId());
	}
}
