/*
 * Touch listener holding its MyAdImageView; onTouch returns false, so touches pass on to normal
 * view handling.
 */
package com.renmera.viewpager;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {

	final MyAdImageView imageView;

	ImageTouchListener(MyAdImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
