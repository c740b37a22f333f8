/*
 * Restarts location tracking for the drivers list. It tears down any existing manager and clears
 * the shared last fix, then requests updates from the "lbs" provider and arms a 6000 ms timeout.
 */
package com.renmera.fragment;

import com.amap.api.location.LocationManagerProxy;

class LocationRestartRunnable implements Runnable {
	final DriversListFragment fragment;
	LocationRestartRunnable(DriversListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.locationChangedListener = null;
		if (fragment.locationManager != null) {
			fragment.locationManager.removeUpdates(fragment.locationListener);
			fragment.locationManager.destory();
		}
		fragment.locationManager = null;
		DriversListFragment.lastLocation = null;
		// Removing the pending timeout before posting a new one keeps at most one queued on
		// mainHandler.
		fragment.mainHandler.removeCallbacks(fragment.locationTimeoutRunnable);
		fragment.locationManager = LocationManagerProxy.getInstance(fragment.getActivity());
		fragment.locationManager.requestLocationUpdates("lbs", 100000, 100000, fragment.locationListener);
		fragment.mainHandler.postDelayed(fragment.locationTimeoutRunnable, 6000);
	}
}
