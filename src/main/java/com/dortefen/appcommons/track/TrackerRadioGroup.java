/*
 * A `RadioGroup` whose `check` override passes the id straight through.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class TrackerRadioGroup extends RadioGroup {

	@Override
	public void check(int id) {
		// Nothing is added, so checking behaves exactly as in `RadioGroup`.
		super.check(id);
	}

	public TrackerRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
