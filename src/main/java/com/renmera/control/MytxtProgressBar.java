/*
 * ProgressBar that draws a text label centred over the bar after the normal drawing.
 * setProgressText stores the text and invalidates the view, so the next onDraw shows it.
 */
package com.renmera.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 在进度条中间绘制进度文字的 ProgressBar
 */
public class MytxtProgressBar extends ProgressBar {

	private String progressText = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MytxtProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setColor(Color.BLACK);
		// 24 is in raw pixels, so the label's size is not scaled by screen density.
		textPaint.setTextSize(24);
	}

	public synchronized void setProgressText(String text) {
		// null becomes an empty string, so onDraw never measures null.
		progressText = text == null ? "" : text;
		invalidate();
	}

	public String getProgressText() {
		return progressText;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		textPaint.getTextBounds(progressText, 0, progressText.length(), bounds);
		// Subtracting the text bounds' centre from the view's centre places the middle of the
		// glyphs there, which offsets drawText's baseline origin; the same holds vertically.
		float x = getWidth() / 2f - bounds.centerX();
		float y = getHeight() / 2f - bounds.centerY();
		canvas.drawText(progressText, x, y, textPaint);
	}
}
