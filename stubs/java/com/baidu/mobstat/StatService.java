// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat): page and event analytics written to the log.
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class StatService {
	private static final String TAG = "StatService";
	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

	private StatService() {
	}

	/**
	 * The context goes unused here; the page times stay in this process and are never reported to
	 * Baidu's servers.
	 */
	public static synchronized void onPageStart(Context context, String pageName) {
		pageStarts.put(pageName, SystemClock.elapsedRealtime());
		Log.i(TAG, "page start: " + pageName);
	}

	public static synchronized void onPageEnd(Context context, String pageName) {
		Long start = pageStarts.remove(pageName);
		if (start == null) {
			Log.w(TAG, "page end without start: " + pageName);
		} else {
			Log.i(TAG, "page end: " + pageName + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event: " + eventId + " label: " + label);
	}
}
