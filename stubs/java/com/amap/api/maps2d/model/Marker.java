// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a marker that an AMap holds.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public final class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private LatLng position;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
		this.position = options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.invalidate();
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public float getAnchorU() {
		return options.anchorU;
	}

	public float getAnchorV() {
		return options.anchorV;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			map.hideInfoWindow();
		}
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}
}
