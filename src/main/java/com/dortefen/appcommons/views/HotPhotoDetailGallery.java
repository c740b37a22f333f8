package com.dortefen.appcommons.views;

import android.view.MotionEvent;
import android.widget.Gallery;

public class HotPhotoDetailGallery extends Gallery{

	protected HotPhotoDetailGallery() {
		super(null);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	

}
