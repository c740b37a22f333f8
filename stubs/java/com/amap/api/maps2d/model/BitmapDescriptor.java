// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): an icon drawn on the map.
package com.amap.api.maps2d.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public Drawable getDrawable(Context context) {
		return context.getResources().getDrawable(resourceId, context.getTheme());
	}
}
