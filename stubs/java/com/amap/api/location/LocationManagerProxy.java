// Stand-in for the AMap location SDK (com.amap.api.location): the device position is the system property "stub.location" ("lat,lng"); unset, no fix comes.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static final long FIRST_FIX_DELAY_MS = 500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> updates = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * minDistance is ignored in this stub, so fixes repeat every minTime ms whatever the distance
	 * moved, unlike the AMap SDK, which holds back updates until the device has moved that far.
	 */
	public void requestLocationUpdates(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		String setting = System.getProperty("stub.location");
		if (setting == null || setting.trim().length() == 0) {
			return;
		}
		String[] parts = setting.split(",");
		final double latitude = Double.parseDouble(parts[0].trim());
		final double longitude = Double.parseDouble(parts[1].trim());
		Runnable fix = new Runnable() {
			@Override
			public void run() {
				AMapLocation location = new AMapLocation(provider);
				location.setLatitude(latitude);
				location.setLongitude(longitude);
				location.setTime(System.currentTimeMillis());
				// a device fix carries no address description
				location.setExtras(new Bundle());
				listener.onLocationChanged(location);
				if (minTime > 0 && updates.get(listener) == this) {
					handler.postDelayed(this, minTime);
				}
			}
		};
		updates.put(listener, fix);
		handler.postDelayed(fix, FIRST_FIX_DELAY_MS);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable fix = updates.remove(listener);
		if (fix != null) {
			handler.removeCallbacks(fix);
		}
	}

	public void destory() {
		for (Runnable fix : updates.values()) {
			handler.removeCallbacks(fix);
		}
		updates.clear();
	}
}
