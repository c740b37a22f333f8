/*
 * Serves a prebuilt list of page views to the pager. Each view is added to the pager when it is
 * instantiated, removed when it is destroyed, and used as its own key.
 */
package com.renmera.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;

/**
 * Custom adapter for {@link MyAdViewPager}
 */
public class MyAdViewPagerAdapter extends PagerAdapter {

	ArrayList<View> pages;

	public MyAdViewPagerAdapter(ArrayList<View> pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((MyAdViewPager) container).removeView(pages.get(position));
	}

	@Override
	public int getCount() {

		return pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((MyAdViewPager) container).addView(pages.get(position));

		// Returns the view itself, so the identity check in isViewFromObject matches it.
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
