package com.renmera.fragment;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final DriversListFragment fragment;
	
	ReloadClickListener(DriversListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.callDriver();
	}
}
