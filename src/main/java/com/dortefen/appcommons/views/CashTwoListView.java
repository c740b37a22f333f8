/*
 * ListView that tells a BaseListAdapter which data rows are visible after each draw and layout
 * pass. A header-wrapped adapter is unwrapped first. List positions are then shifted by the header
 * count and clamped to the data range before loadRange is called.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortefen.appcommons.image.BaseListAdapter;

public class CashTwoListView extends ListView {

	public CashTwoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void reportVisibleRange() {

		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		
		if (null != adapter && adapter instanceof BaseListAdapter) {

			int itemCount = ((BaseListAdapter) adapter).getItemCount();

			if (itemCount > 0) {

				// positions exclude header views
				int headerViewsCount = getHeaderViewsCount();

				// For example, with two headers and list positions 1 to 9 visible, first is -1 and
				// last is 7, which gives start 0 and end 7.
				int first = getFirstVisiblePosition() - headerViewsCount;
				int last = getLastVisiblePosition() - headerViewsCount;
				
				int start = 0;
				int end = 0;
				if (first >= 0) {
					start = first;
				}

				// A negative last, meaning only headers are visible, leaves end at 0, and a last
				// beyond the data is cut to itemCount - 1.
				if (last >= 0) {
					if (last >= itemCount) {
						end = itemCount - 1;
					} else {
						end = last;
					}
				}	
				
				((BaseListAdapter) adapter).loadRange(start, end);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		reportVisibleRange();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		reportVisibleRange();
	}

}
