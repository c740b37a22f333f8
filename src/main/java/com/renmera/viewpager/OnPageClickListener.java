package com.renmera.viewpager;

public interface OnPageClickListener {

    /**
	 * invoked after the viewpager was clicked.
	 */
	void onPageClick();
}
