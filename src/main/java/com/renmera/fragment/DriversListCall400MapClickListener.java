/*
 * Forwards a click to the drivers list fragment's callDriver method; the listener holds no state
 * of its own.
 */
package com.renmera.fragment;

import android.view.View;

class DriversListCall400MapClickListener implements View.OnClickListener {
	final DriversListFragment fragment;
	
	DriversListCall400MapClickListener(DriversListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.callDriver();
	}
}
