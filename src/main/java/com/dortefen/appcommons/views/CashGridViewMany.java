/*
 * GridView that passes its first and last visible positions to a VisibleRangeAdapterMany after
 * each draw and layout pass. It skips adapters of other types and empty adapters.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dortefen.appcommons.image.VisibleRangeAdapterMany;

public class CashGridViewMany extends GridView {

	public CashGridViewMany(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void reportVisibleRange() {

		ListAdapter adapter = getAdapter();

		if (null != adapter && adapter instanceof VisibleRangeAdapterMany) {
			if (((VisibleRangeAdapterMany) adapter).getItemCount() > 0) {
				int first = getFirstVisiblePosition();
				// Positions go to the adapter as the grid reports them, without clamping; for
				// example, twelve visible cells starting at the top give 0 and 11.
				int last = getLastVisiblePosition();		
				((VisibleRangeAdapterMany) adapter).loadRange(first, last);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		reportVisibleRange();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		// Reporting after super.onLayout uses the positions of the newly laid-out children.
		super.onLayout(changed, left, top, right, bottom);
		reportVisibleRange();
	}
}
