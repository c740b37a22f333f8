/*
 * ImageView subclass with no added behaviour; its constructors only forward to ImageView, for
 * creation in code or from XML.
 */
package com.renmera.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 司机列表中司机头像的图片控件。 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
