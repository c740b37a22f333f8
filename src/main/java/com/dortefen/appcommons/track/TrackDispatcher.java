/*
 * Sends click and long-click tracking from the Tracker widgets on to TrackReporter. A listener
 * that implements the tracking interfaces can first add TrackParams to the report. idName gives
 * the resource-name key that each of these widgets reports under.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.view.View;

public class TrackDispatcher {
	/**
	 * 控件id的资源名；没有id，或id在代码中设置（没有包字节，如View.generateViewId所给）时为null
	 */
	static String idName(View view) {
		int id = view.getId();
		// For example, 0x7f0a0012 >>> 24 is 0x7f, so its entry name is looked up, while an id of 5
		// shifts to 0 and yields null instead of failing the lookup.
		return id == View.NO_ID || (id >>> 24) == 0 ? null : view.getContext().getResources().getResourceEntryName(id);
	}

	public static void dispatchClick(Context context,
			TrackClickListener clickTracker, String idString, TrackAction action) {
		if (clickTracker != null) {
			TrackParams params = clickTracker.buildParams(idString, context,
					action);
			// A listener may return null params; that falls back to the report without parameters,
			// just as if no listener were set.
			if (params != null) {
				TrackReporter.report(idString, context, params, action);
			} else {
				TrackReporter.report(idString, context, action);
			}
		} else {
			TrackReporter.report(idString, context, action);
		}

	}

	public static void dispatchLongClick(Context context,
			TrackLongClickListener longClickTracker, String idString,
			TrackAction action) {
		if (longClickTracker != null) {
			TrackParams params = longClickTracker.buildParams(idString,
					context, action);
			// Same fallback as a click: null params from the long-click listener give the report
			// without parameters.
			if (params != null) {
				TrackReporter.report(idString, context, params, action);
			} else {
				TrackReporter.report(idString, context, action);
			}
		} else {
			TrackReporter.report(idString, context, action);
		}
	}
}
