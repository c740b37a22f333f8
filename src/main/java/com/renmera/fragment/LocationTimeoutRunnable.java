/*
 * If no location has been stored when this runs, it stops location updates, releases the manager
 * and shows the no-network state.
 */
package com.renmera.fragment;

class LocationTimeoutRunnable implements Runnable {
	final DriversListFragment fragment;
	LocationTimeoutRunnable(DriversListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		// This field is static, so a location recorded by any instance skips the fallback.
		if (DriversListFragment.lastLocation == null) {
			if (fragment.locationManager != null) {
				fragment.locationManager.removeUpdates(fragment.locationListener);
				fragment.locationManager.destory();				
			}
			fragment.locationManager = null;
			fragment.showNoNetwork();
		}
	}
}
