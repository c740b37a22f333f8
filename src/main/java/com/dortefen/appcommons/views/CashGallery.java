/*
 * Gallery that reports its visible positions to a VisibleRangeAdapter after every draw and layout
 * pass, so the adapter loads only the items on screen. Touch handling is wrapped so that
 * exceptions from the base Gallery are swallowed.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.dortefen.appcommons.image.VisibleRangeAdapter;

public class CashGallery extends Gallery {

	public CashGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void reportVisibleRange() {

		SpinnerAdapter adapter = getAdapter();

		// Other adapter types get no report, and an empty adapter is skipped, so loadRange is
		// never called with positions that have no items.
		if (null != adapter && adapter instanceof VisibleRangeAdapter) {
			if (((VisibleRangeAdapter) adapter).getItemCount() > 0) {
				int first = getFirstVisiblePosition();
				int last = getLastVisiblePosition();
				((VisibleRangeAdapter) adapter).loadRange(first, last);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Calling this after super.onDraw means the reported positions match the children just
		// drawn.
		reportVisibleRange();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		reportVisibleRange();
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If the base handler throws, the method returns false, so the event counts as unhandled.
		boolean result = false;
		try {
			result = super.onTouchEvent(event);
		} catch (Exception e) {
		}
		return result;
	}
}
