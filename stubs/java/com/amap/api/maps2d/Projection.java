// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): screen <-> map, a linear mapping around the camera.
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;

public final class Projection {
	private final LatLng target;
	private final double pixelsPerDegree;
	private final int width;
	private final int height;

	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		this.pixelsPerDegree = pixelsPerDegree(zoom);
		this.width = width;
		this.height = height;
	}

	static double pixelsPerDegree(float zoom) {
		return 256 * Math.pow(2, zoom) / 360;
	}

	/**
	 * This stub uses one linear degree-to-pixel scale, unlike AMap's Mercator projection, so
	 * latitudes far from the camera land off position.
	 */
	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(width / 2.0 + (point.longitude - target.longitude) * pixelsPerDegree),
				(int) Math.round(height / 2.0 - (point.latitude - target.latitude) * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(target.latitude - (point.y - height / 2.0) / pixelsPerDegree,
				target.longitude + (point.x - width / 2.0) / pixelsPerDegree);
	}
}
