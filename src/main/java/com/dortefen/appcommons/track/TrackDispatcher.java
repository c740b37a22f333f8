package com.dortefen.appcommons.track;

import android.content.Context;

public class TrackDispatcher {
	public static void dispatchClick(Context context,
			TrackClickListener clickTracker, String idString, TrackAction action) {
		if (clickTracker != null) {
			TrackParams params = clickTracker.buildParams(idString, context,
					action);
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
