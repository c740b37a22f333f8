/*
 * A Button that, after a click or long click its listeners actually handled, reports the event
 * under its id resource name through TrackDispatcher. Listeners passed to the setters are cached
 * when they implement the tracking interfaces, so they can add parameters to that report.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TrackerButton extends Button {
	private TrackLongClickListener longClickTracker;
	private TrackClickListener clickTracker;

	/**
	 * 分发控件点击事件
	 */
	private void dispatchTrackEvent(TrackAction action) {
		String idString = TrackDispatcher.idName(this);
		// A view with no id resource name has no key to report under, so both actions are dropped
		// here.
		if (idString == null) {
			return;
		}
		switch (action) {
		case ACTION_CLICK:
			TrackDispatcher.dispatchClick(getContext(), clickTracker, idString,
					action);
			break;
		case ACTION_LONGCLICK:
			TrackDispatcher.dispatchLongClick(getContext(), longClickTracker,
					idString, action);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean performClick() {
		boolean handled = false;
		// super returns true only when an OnClickListener ran, so a button without one reports
		// nothing, and the report always comes after the listener.
		if (super.performClick()) {
			dispatchTrackEvent(TrackAction.ACTION_CLICK);
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean performLongClick() {
		boolean handled = false;
		if (super.performLongClick()) {
			dispatchTrackEvent(TrackAction.ACTION_LONGCLICK);
			handled = true;
		}
		return handled;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		if (l instanceof TrackClickListener) {
			this.clickTracker = (TrackClickListener) l;
		} else {
			this.clickTracker = null;
		}

	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		super.setOnLongClickListener(l);
		if (l instanceof TrackLongClickListener) {
			this.longClickTracker = (TrackLongClickListener) l;
		} else {
			this.longClickTracker = null;
		}
	}

	public TrackerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
