/*
 * A Gallery whose onFling returns false without calling super, so a fling gesture does not start
 * the Gallery's own fling scroll.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class HotPhotoDetailGallery extends Gallery{

	public HotPhotoDetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	

}
