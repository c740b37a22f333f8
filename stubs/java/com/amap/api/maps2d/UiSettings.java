// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map's control settings.
package com.amap.api.maps2d;

public final class UiSettings {
	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
