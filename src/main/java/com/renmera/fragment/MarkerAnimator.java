/*
 * Moves a map marker from startPosition to the end coordinates over 1500 ms. It reschedules itself
 * on the handler every 16 ms and redraws the map each frame.
 */
package com.renmera.fragment;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

class MarkerAnimator implements Runnable {
	final DriversListFragment fragment;
	final long startTime;
	final Interpolator interpolator;
	final double endLng;
	final LatLng startPosition;
	final double endLat;
	final Marker marker;
	final Handler handler;
	
	MarkerAnimator(DriversListFragment fragment,
			long startTime,
			Interpolator interpolator,
			double endLng,
			LatLng startPosition,
			double endLat,
			Marker marker,
			Handler handler) {
		this.fragment = fragment;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.endLng = endLng;
		this.startPosition = startPosition;
		this.endLat = endLat;
		this.marker = marker;
		this.handler = handler;
	}
	@Override
	public void run() {
		long elapsed = SystemClock.uptimeMillis() - startTime;
		// Elapsed time is divided by 1500 ms before interpolation; e.g. with a linear
		// interpolator, 750 ms gives t = 0.5 and the marker sits midway between start and end.
		float t = interpolator.getInterpolation((float) elapsed / 1500);
		double lng = t * endLng + (1 - t) * startPosition.longitude;
		double lat = t * endLat + (1 - t) * startPosition.latitude;
		marker.setPosition(new LatLng(lat, lng));

		fragment.aMap.invalidate();
		// Frames stop once t reaches 1.
		if (t < 1.0) {
			handler.postDelayed(this, 16);
		}
	}
}
