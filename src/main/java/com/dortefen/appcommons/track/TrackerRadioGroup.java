package com.dortefen.appcommons.track;

import android.widget.RadioGroup;

public class TrackerRadioGroup extends RadioGroup {

	@Override
	public void check(int id) {
		super.check(id);
	}

	protected TrackerRadioGroup() {
		super(null);
	}

}
