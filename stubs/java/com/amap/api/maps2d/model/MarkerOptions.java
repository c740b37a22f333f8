// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): how a marker is to be added.
package com.amap.api.maps2d.model;

public final class MarkerOptions {
	float anchorU = 0.5f;
	float anchorV = 1.0f;
	String title;
	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
