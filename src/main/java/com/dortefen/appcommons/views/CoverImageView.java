/*
 * An ImageView that paints a cover drawable, named by the coverDrawable attribute, on top of its
 * image across the whole view. Bounds are cached in overlayBounds and refitted on the first draw
 * after onSizeChanged clears them, and the view's drawable state is copied onto the cover whenever
 * it changes.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renmera.activity.R;

public class CoverImageView extends ImageView {

	private Drawable overlayDrawable;
	private Rect overlayBounds;


	public CoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverButton);
		overlayDrawable = a.getDrawable(R.styleable.CoverButton_coverDrawable);
		a.recycle();
		overlayBounds = new Rect();
	}

	@Override
	protected void drawableStateChanged() {

		super.drawableStateChanged();

		if (null != overlayDrawable) {
			int[] stateSet = getDrawableState();
			overlayDrawable.setState(stateSet);

		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (null == overlayDrawable) {
			return;
		}
		Rect bounds = overlayBounds;
		
		// Empty means stale: true on the first draw, after any resize, and also while the view has
		// zero size.
		if (bounds.isEmpty()) {
			int w = getWidth();
			int h = getHeight();
			
			bounds.set(0, 0, w, h);
			overlayDrawable.setBounds(bounds);		
		}
		overlayDrawable.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		overlayBounds.setEmpty();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {

		return super.verifyDrawable(who)
				|| who == overlayDrawable;
	}
}
