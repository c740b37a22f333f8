// Stand-in for the AMap search SDK (com.amap.api.services): reverse geocoding answered on the main looper with an address text made from the point.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	/**
	 * The context goes unused here, and no network lookup is made, unlike the AMap search, which
	 * queries its service for the address.
	 */
	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(format(query.getPoint()))), 0);
				}
			}
		});
	}

	private static String format(LatLonPoint point) {
		double lat = point.getLatitude();
		double lng = point.getLongitude();
		return String.format(Locale.US, "%s%.6f度，%s%.6f度", lat >= 0 ? "北纬" : "南纬", Math.abs(lat),
				lng >= 0 ? "东经" : "西经", Math.abs(lng));
	}
}
