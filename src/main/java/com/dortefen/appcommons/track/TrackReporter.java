/*
 * Reports tracking events by writing a single error-level log line per call.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import com.dortefen.android.lib.util.commons.Logger;

public class TrackReporter {
	public static void report( String idString, Context context,TrackAction trackAction) {
		Logger.error("jdoe", "idString="+idString+"--eventType="+trackAction);
	}

	/**
	 * String concatenation prints `params` through its `toString`, or "null" when absent, between
	 * the id and the action.
	 */
	public static void report( String idString, Context context, TrackParams params, TrackAction trackAction) {
		Logger.error("jdoe", "idString="+idString+"--params="+params+"--eventType="+trackAction);
	}
}
