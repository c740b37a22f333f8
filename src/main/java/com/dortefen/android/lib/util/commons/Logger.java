/*
 * Thin static wrappers that pass a tag, a message and an optional throwable straight to the
 * matching android.util.Log level: debug, info, warn or error.
 */
package com.dortefen.android.lib.util.commons;

import android.util.Log;

public class Logger {
	public static void debug(final String tag, final String msg) {
		Log.d(tag, msg);
	}

	public static void debug(final String tag, final String msg, Throwable e) {
		Log.d(tag, msg, e);
	}

	public static void info(final String tag, final String msg) {
		Log.i(tag, msg);
	}

	public static void info(final String tag, final String msg, Throwable e) {
		Log.i(tag, msg, e);
	}

	public static void warn(final String tag, final String msg) {
		Log.w(tag, msg);
	}

	/**
	 * This overload logs only the throwable, with no message text.
	 */
	public static void warn(final String tag, Throwable e) {
		Log.w(tag, e);
	}

	public static void error(final String tag, final String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	public static void error(final String tag, final String msg) {
		Log.e(tag, msg);
	}

}
