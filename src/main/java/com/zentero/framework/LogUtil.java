/*
 * Each method hands its tag, message and throwable unchanged to one Log call: info to Log.i, warn
 * to Log.w, error to Log.e.
 */
package com.zentero.framework;

import android.util.Log;

/**
 * Logging used by the framework classes, written to android.util.Log.
 */
public final class LogUtil {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
