/*
 * A horizontal row of IButtons where one segment is selected at a time, or where a single button
 * toggles on and off. createButton builds each button with a shape set by mode, adds it, and gives
 * it the next index, and two maps link indices and buttons both ways. Each button gets a
 * SegmentTouchListener that, on touch down, writes selectedIndex and calls updateSelection, and
 * selectIndex does the same from code. updateSelection presses the chosen button, resets the
 * others, and reports the pressed button's position to the SegmentListener.
 */
package com.renmera.specialcomponent.segment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class SegmentControl extends LinearLayout {
	private int buttonCount;
	int selectedIndex;
	private boolean toggled;
	private Map<Integer, IButton> buttonsByIndex = new HashMap<Integer, IButton>();
	Map<IButton, Integer> indexByButton = new HashMap<IButton, Integer>();
	private SegmentListener listener;
	/**
	 * Mode 1 gives every button a top-rounded shape, and mode 2 rounds only the outer ends of the
	 * row.
	 */
	private int mode = 2;
	private int margin = 0;
	/**
	 * Every button gets this same instance, so changes made by setButtonSize reach all of them.
	 */
	private LayoutParams buttonParams;

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives (int) 15.5, which is 15.
		return (int) (dp * scale + 0.5f);
	}

	public SegmentControl(Context context, int mode) {
		super(context, null);
		setOrientation(HORIZONTAL);
		this.mode = mode;
		buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(margin, 0, 0, 0);
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The XML constructor keeps mode 2 and fills the parent, while the code constructor wraps
		// content.
		buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		buttonParams.setMargins(margin, 0, 0, 0);
	}

	private void addButton(IButton button) {
		addView(button);
		// Both maps are keyed by the current buttonCount before it is incremented, so the first
		// button gets index 0.
		mapButton(button, buttonCount);
		buttonCount++;
		// This replaces the IButton's own touch listener, so touches go through the control's
		// selection logic instead.
		button.setOnTouchListener(new SegmentTouchListener(this));		
	}

	private void mapButton(IButton button, int index) {
		buttonsByIndex.put(buttonCount, button);
		indexByButton.put(button, buttonCount);
	}

	final void updateSelection(int index) {
		// With one button the control toggles and ignores index: each call flips toggled, pressing
		// and notifying on one call and releasing on the next.
		if (buttonCount == 1) {
			IButton button = buttonsByIndex.get(0);
			button.resetPressed();
			if (!toggled) {
				button.press();
				if (button.hasPressedBackground()) {
					button.setPressedBackground();
				}
				if (listener != null) {
					listener.onSegmentSelected(button.getPosition());
				}
				toggled = true;
			} else {
				if (button.hasNormalBackground()) {
					button.setNormalBackground();
				}
				button.release();
				toggled = false;
			}
		} else {
			for (int i = 0; i < buttonCount; i++) {
				IButton button = buttonsByIndex.get(i);
				if (i == index) {
					// A segment that is already pressed is not pressed again and does not notify
					// the listener.
					if (button.canSelect()) {
						button.press();
						if (button.hasPressedBackground()) {
							button.setPressedBackground();
						}
						if (listener != null) {
							// Reports the button's position, which can differ from its index in
							// the maps.
							listener.onSegmentSelected(button.getPosition());
						}
					}
				} else {
					if (button.hasNormalBackground()) {
						button.setNormalBackground();
					}
					button.resetPressed();
				}
			}
		}
	}

	public int getButtonCount() {
		return buttonCount;
	}

	public IButton createButton(String title, int position) {
		IButton button = null;
		if (mode == 1) {
			button = new IButton(getContext(), position, IButton.SHAPE_TOP);
		} else if (mode == 2) {
			// In mode 2 with three buttons, the first starts all-rounded, and adding the second
			// makes it LEFT and the new one RIGHT; adding the third keeps button 0 LEFT, turns
			// button 1 to NONE, and makes the new one RIGHT.
			if (buttonCount == 0) {
				button = new IButton(getContext(), position);
			} else {
				button = new IButton(getContext(), position, IButton.SHAPE_NONE);
			}
			if (buttonCount == 1) {
				getButton(0).applyShape(IButton.SHAPE_LEFT);
				button.applyShape(IButton.SHAPE_RIGHT);
			}
			if (buttonCount > 1) {
				getButton(0).applyShape(IButton.SHAPE_LEFT);
				getButton(buttonCount - 1).applyShape(IButton.SHAPE_NONE);
				button.applyShape(IButton.SHAPE_RIGHT);
			}
		}
		button.setLayoutParams(buttonParams);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		button.setText(title);
		addButton(button);
		return button;
	}

	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setButtonSize(int width, int height, int buttonCount) {
		// Divides the width evenly using the argument rather than the field, so 300 px across 3
		// buttons gives each 100 px, and the count must be nonzero.
		buttonParams.width = width / buttonCount;
		buttonParams.height = height;
	}

	public void setOnSegmentSelectedListener(SegmentListener segmentListener) {
		listener = segmentListener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public IButton getButton(int position) {
		return buttonsByIndex.get(position);
	}

	public void selectIndex(int position) {
		// Positions at or beyond the current button count are ignored.
		if (position < buttonCount) {
			selectedIndex = position;
			updateSelection(position);
		}
	}

	public interface SegmentListener {
		void onSegmentSelected(int position);
	}
}
