/*
 * Tracks one finger gesture on the pager to tell taps from swipes. It pauses auto-scroll while
 * touched. Down records time and position, and moves beyond 10 pixels cancel the tap. Up fires the
 * click listener only for a short, still touch.
 */
package com.renmera.viewpager;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {

	final MyAdViewPager pager;

	PagerTouchListener(MyAdViewPager pager) {
		this.pager = pager;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("ljs", "this is a touch");
		pager.released = false;

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pager.downTime = System.nanoTime();

			pager.downX = x;
			pager.downY = y;
			pager.tapValid = true;
			break;
		case MotionEvent.ACTION_UP:
			pager.upTime = System.nanoTime();

			// The duration is truncated to whole milliseconds, so 120.9 ms still counts as a tap.
			if (((pager.upTime - pager.downTime) / 1000000) <= 120
					&& (pager.upTime - pager.downTime) > 0 && pager.tapValid) {
				Log.i("ljs", "this is a click ");
				// click
				if (pager.clickListener != null) {
					pager.clickListener.onPageClick();
				}
			} else {
				Log.i("ljs", "this is a click cancel");
			}

			// Releasing resumes auto-scroll at the next timer tick.
			pager.released = true;

			break;
		case MotionEvent.ACTION_MOVE:

			// squared distance from the touch-down point
			int dx = (int) (pager.downX - x), dy = (int) (pager.downY - y);
			int distance = dx * dx + dy * dy;
			// Compares squared distance against 10 pixels squared. dx=8 and dy=7 give 113, so the
			// tap is cancelled.
			if (distance > 100) {
				pager.tapValid = false;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			pager.released = true;
			break;
		}

		// Not consuming the event lets the pager still handle swipes.
		return false;
	}

}
