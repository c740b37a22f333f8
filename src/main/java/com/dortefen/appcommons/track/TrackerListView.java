/*
 * A `ListView` that compares each touch's down and up coordinates and logs swipe directions,
 * without changing list behavior.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import com.dortefen.android.lib.util.commons.Logger;

public class TrackerListView extends ListView {

	private float downX;
	private float downY;
	private float upX;
	private float upY;
	/**
	 * Distance in pixels that a move must exceed on an axis to count as a swipe.
	 */
	private static float swipeThreshold = 8.0f;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
			upX = x;
			upY = y;
			Logger.info("xyz", "滑动参值 x1=" + downX + "; x2=" + upX);
			// A press starting exactly on x or y zero skips direction checks.
			if (downX == 0 || downY == 0) {
				break;
			}
			// E.g. down (100,50), up (80,52): 20 > 8 logs left; a y change of 2 logs nothing.
			// Diagonal moves can log two directions.
			if (downX - upX > swipeThreshold) {
				Logger.info("xyz", "向左滑动");
			}
			if (upX - downX > swipeThreshold) {
				Logger.info("xyz", "向右滑动");
			}
			if (downY - upY > swipeThreshold) {
				Logger.info("xyz", "向上滑动");
			}
			if (upY - downY > swipeThreshold) {
				Logger.info("xyz", "向下滑动");
			}
			break;
		default:
			break;
		}

		// Always delegates, so scrolling and item clicks work as in a plain `ListView`.
		return super.onTouchEvent(event);
	}

	public TrackerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
