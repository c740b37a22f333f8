/*
 * A `RadioButton` that logs the button's id whenever it becomes checked.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import com.dortefen.android.lib.util.commons.Logger;

public class TrackerRadioButton extends RadioButton {

	@Override
	public void setChecked(boolean checked) {
		// The state is updated before logging, and unchecking is never logged.
		super.setChecked(checked);
		if (checked) {
			Logger.error("xyz", checked + "" + getId());
		}
	}

	public TrackerRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
