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
	final double startLng;
	final LatLng startPosition;
	final double startLat;
	final Marker marker;
	final Handler handler;
	
	MarkerAnimator(DriversListFragment fragment,
			long startTime,
			Interpolator interpolator,
			double startLng,
			LatLng startPosition,
			double startLat,
			Marker marker,
			Handler handler) {
		this.fragment = fragment;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.startLng = startLng;
		this.startPosition = startPosition;
		this.startLat = startLat;
		this.marker = marker;
		this.handler = handler;
	}
	@Override
	public void run() {
		long elapsed = SystemClock.uptimeMillis() - startTime;
		float t = interpolator.getInterpolation((float) elapsed / 1500);
		double lng = t * startLng + (1 - t) * startPosition.longitude;
		double lat = t * startLat + (1 - t) * startPosition.latitude;
		marker.setPosition(new LatLng(lat, lng));

		fragment.aMap.invalidate();
		if (t < 1.0) {
			handler.postDelayed(this, 16);
		}
	}
}
