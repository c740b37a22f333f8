/*
 * ViewFlow that asks a VisibleRangeAdapter to load the selected item and its two direct neighbours
 * after each draw and layout pass. The range is clamped to the adapter's bounds, and empty
 * adapters are skipped.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Adapter;

import com.dortefen.appcommons.image.VisibleRangeAdapter;
import com.dortefen.appcommons.widget.ViewFlow;

public class CashViewFlow extends ViewFlow {

	public CashViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void reportVisibleRange() {

		Adapter adapter = getAdapter();

		if (null != adapter && adapter instanceof VisibleRangeAdapter) {
			if (((VisibleRangeAdapter) adapter).getItemCount() > 0) {
				// the selected item and its two neighbours
				int position = getSelectedItemPosition();
				int first = position - 1;
				int last = position + 1;

				int from = 0;
				int to;

				// For example, with 5 items, position 0 gives the range 0 to 1, and position 4
				// gives 3 to 4.
				if (first >= 0) {
					from = first;
				}

				int itemCount = ((VisibleRangeAdapter) adapter).getItemCount();
				// Only the upper end is checked against itemCount; with a single item at position
				// 0, first becomes -1 and last becomes 1, so the range is 0 to 0.
				if (last >= itemCount) {
					to = itemCount - 1;
				} else {
					to = last;
				}

				((VisibleRangeAdapter) adapter).loadRange(from, to);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		reportVisibleRange();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		reportVisibleRange();
	}
}
