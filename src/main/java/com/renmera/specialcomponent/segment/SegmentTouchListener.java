/*
 * On touch down, looks up the touched button's index in the owning SegmentControl, stores it as
 * selectedIndex, and runs updateSelection; returning false leaves the event to the button's normal
 * handling.
 */
package com.renmera.specialcomponent.segment;

import android.view.MotionEvent;
import android.view.View;

class SegmentTouchListener implements View.OnTouchListener {
	final SegmentControl control;

	SegmentTouchListener(SegmentControl control) {
		this.control = control;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.control.selectedIndex = this.control.indexByButton
					.get(v);
			this.control.updateSelection(this.control.selectedIndex);
		}
		return false;
	}
}
