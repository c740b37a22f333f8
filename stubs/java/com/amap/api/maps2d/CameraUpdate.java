// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): a change of the map's camera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;
	final float zoomDelta;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, float zoom, float zoomDelta, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.zoomDelta = zoomDelta;
		this.bounds = bounds;
		this.padding = padding;
	}
}
