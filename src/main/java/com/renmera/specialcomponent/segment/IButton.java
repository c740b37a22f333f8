/*
 * A Button drawn as one segment of a segmented control: a ShapeDrawable rounded rectangle chosen
 * by a shape constant, filled with a vertical gradient, with the text drawn centred over it. Its
 * pressed state lives in its own pressed flag, which isPressed is overridden to return; press,
 * release, resetPressed and setPressedState change the flag and redraw. onDraw picks the normal or
 * pressed gradient and text colour from that flag. Until another touch listener replaces it, the
 * button's own touch handling sets the flag on down, clears it on up, and notifies an optional
 * PressListener.
 */
package com.renmera.specialcomponent.segment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

import com.renmera.activity.R;

public class IButton extends Button implements OnTouchListener {
	/**
	 * Corner radius in pixels; initShape resets radius to this value before the radius arrays are
	 * built.
	 */
	private static int defaultRadius = 10;
	/**
	 * In createShape, any value that matches no other constant falls through to all four corners
	 * rounded, while SHAPE_PLAIN skips the drawable entirely.
	 */
	public static int SHAPE_TOP = 1;
	public static int SHAPE_LEFT = 2;
	public static int SHAPE_NONE = 3;
	public static int SHAPE_RIGHT = 4;
	public static int SHAPE_ALL = 0;
	public static int SHAPE_PLAIN = 5;
	private int shapeType;
	private boolean pressed = false;
	private int normalBgRes;
	private int pressedBgRes;
	/**
	 * The normal colours start at 0, which is fully transparent, so an unpressed gradient is
	 * invisible, while the pressed gradient is solid white.
	 */
	private int normalStartColor = 0, normalEndColor = 0;
	private int pressedStartColor = Color.WHITE, pressedEndColor = Color.WHITE;

	private PressListener listener;
	private int position;

	private int radius;
	private ShapeDrawable shapeDrawable;

	/**
	 * Each array holds eight values, an x and y radius per corner, in RoundRectShape order:
	 * top-left, top-right, bottom-right, bottom-left.
	 */
	float[] radiiAll;
	float[] radiiTop;
	float[] radiiLeft;
	float[] radiiRight;
	float[] radiiNone;

	public IButton(Context context, int position) {
		super(context, null);
		this.position = position;
		initShape(SHAPE_ALL);
	}

	public IButton(Context context, int position, int shapeType) {
		super(context, null);
		this.position = position;
		initShape(shapeType);
	}

	private Shader normalGradient(int width, int height) {
		// The gradient runs down the horizontal centre from y 0 to the view height, so MIRROR only
		// affects points outside that span.
		return new LinearGradient(width / 2, 0, width / 2, height,
				normalStartColor, normalEndColor, TileMode.MIRROR);
	}

	private Shader pressedGradient(int width, int height) {
		return new LinearGradient(width / 2, 0, width / 2, height,
				pressedStartColor, pressedEndColor, TileMode.MIRROR);
	}

	private void initShape(int shapeType) {
		radius = defaultRadius;
		initRadii();
		// For SHAPE_PLAIN no drawable is made and the default background stays, so onDraw only
		// draws the text.
		if (SHAPE_PLAIN != shapeType) {
			if (shapeDrawable == null) {	
				shapeDrawable = createShape(shapeType);
			}
			// Makes the default button background fully transparent so that only the shape drawn
			// in onDraw shows.
			getBackground().setAlpha(0);
			setTextColor(getResources().getColor(R.color.headbackground));
		}
		setOnTouchListener(this);
	}

	private ShapeDrawable createShape(int shapeType) {
		// Records the type and overwrites the shapeDrawable field as well as returning it.
		this.shapeType = shapeType;
		if (shapeType == SHAPE_TOP) {
			shapeDrawable = new ShapeDrawable(new RoundRectShape(radiiTop, null,
					null));
		} else if (shapeType == SHAPE_LEFT) {
			shapeDrawable = new ShapeDrawable(new RoundRectShape(radiiLeft,
					null, null));
		} else if (shapeType == SHAPE_NONE) {
			shapeDrawable = new ShapeDrawable(new RoundRectShape(radiiNone,
					null, null));
		} else if (shapeType == SHAPE_RIGHT) {
			shapeDrawable = new ShapeDrawable(new RoundRectShape(radiiRight,
					null, null));
		} else {
			shapeDrawable = new ShapeDrawable(new RoundRectShape(radiiAll, null,
					null));
		}
		return shapeDrawable;
	}

	/**
	 * Must run after radius is set, because the arrays copy its current value; with radius 10,
	 * radiiLeft rounds top-left and bottom-left by 10 and leaves the right corners square.
	 */
	private void initRadii() {
		radiiAll = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };
		radiiTop = new float[] { radius, radius, radius, radius, 0, 0, 0, 0 };
		radiiLeft = new float[] { radius, radius, 0, 0, 0, 0, radius, radius };
		radiiRight = new float[] { 0, 0, radius, radius, radius, radius, 0, 0 };
		radiiNone = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	}

	/**
	 * Replaces the shape after construction and redraws; SegmentControl uses this to round the end
	 * buttons of a row.
	 */
	public void applyShape(int shapeType) {
		createShape(shapeType);
		invalidate();
	}

	public boolean hasNormalBackground() {
		// A resource id of 0 means no background resource is set.
		return normalBgRes != 0;
	}

	public boolean hasPressedBackground() {
		return pressedBgRes != 0;
	}

	public void setNormalBackground() {
		setBackgroundResource(normalBgRes);
	}

	public void setPressedBackground() {
		setBackgroundResource(pressedBgRes);
	}

	public boolean canSelect() {
		// A button that is already pressed cannot be selected again, so repeat selections fire no
		// callback.
		return !pressed;
	}

	public int getPosition() {
		return position;
	}

	public void press() {
		setPressedState();
		if (listener != null) {
			listener.onPress();
		}
	}

	public void release() {
		resetPressed();
		if (listener != null) {
			listener.onRelease();
		}
	}

	public void resetPressed() {
		pressed = false;
		invalidate();
	}

	/**
	 * Reports the custom flag instead of the framework's own pressed state.
	 */
	@Override
	public boolean isPressed() {
		return pressed;
	}

	public void setPressedState() {
		pressed = true;
		invalidate();
	}

	public interface PressListener {
		void onPress();

		void onRelease();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();

		// Without a shape, the gradient is skipped and the text paint keeps its default black.
		if (shapeDrawable != null) {
			shapeDrawable.setBounds(0, 0, getWidth(), getHeight());
			if (!pressed) {
				shapeDrawable.getPaint().setShader(
						normalGradient(getWidth(), getHeight()));
				paint.setColor(Color.WHITE);
				// Unpressed buttons at position 1 or 0 get a fixed right or left background on
				// every draw, and other positions keep their own background.
				if (this.position == 1) {
					setBackgroundResource(R.drawable.head_rightwhitesharp_unselected);
				} else if(this.position == 0){
					setBackgroundResource(R.drawable.head_leftwhitesharp_unselected);
				}
			} else {
				shapeDrawable.getPaint().setShader(
						pressedGradient(getWidth(), getHeight()));
				paint.setColor(getResources().getColor(R.color.headbackground));
			}
			shapeDrawable.draw(canvas);
		}

		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(getTextSize());
		FontMetrics fm = paint.getFontMetrics();
		// The baseline is (height - ascent) / 2, and ascent is negative, so a height of 60 with an
		// ascent of -20 puts the baseline at 40.
		int y = (int) (getHeight() - fm.ascent) / 2;
		// Any exception while drawing the text is ignored, so onDraw returns normally.
		try {
			canvas.drawText(getText().toString(), getWidth() / 2, y, paint);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down presses only when not already pressed, and up releases only when pressed, so a
		// stray up does nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!pressed) {
				if (hasPressedBackground()) {
					setBackgroundResource(pressedBgRes);
				}
				press();
			}
		} else if ((event.getAction() == MotionEvent.ACTION_UP) && (pressed)) {
			if (hasNormalBackground()) {
				setBackgroundResource(normalBgRes);
			}
			release();
		}
		// Returning false leaves the event to the button's normal click handling.
		return false;
	}
}
