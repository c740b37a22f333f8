// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the view that shows an AMap (markers, own position, info window) and takes taps.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;

public class MapView extends FrameLayout {
	private static final String STATE_LAT = "com.amap.api.maps2d.camera.lat";
	private static final String STATE_LNG = "com.amap.api.maps2d.camera.lng";
	private static final String STATE_ZOOM = "com.amap.api.maps2d.camera.zoom";

	private AMap map;
	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		AMap aMap = getMap();
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
			aMap.target = new LatLng(savedInstanceState.getDouble(STATE_LAT), savedInstanceState.getDouble(STATE_LNG));
			aMap.zoom = savedInstanceState.getFloat(STATE_ZOOM);
		}
		aMap.created();
	}

	public void onResume() {
		// nothing runs between frames here: the map is drawn when the view draws
	}

	public void onPause() {
		// nothing runs between frames here: the map is drawn when the view draws
	}

	public void onDestroy() {
		if (map != null) {
			map.destroy();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (map != null) {
			outState.putDouble(STATE_LAT, map.target.latitude);
			outState.putDouble(STATE_LNG, map.target.longitude);
			outState.putFloat(STATE_ZOOM, map.zoom);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (map != null) {
			map.layoutInfoWindow();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (map != null) {
			map.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Only a tap that stays within the touch slop reaches the map here; drags and pinches change
	 * nothing, unlike the AMap view, which pans and zooms on them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (map != null && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				map.tap(event.getX(), event.getY());
			}
			return true;
		default:
			return true;
		}
	}
}
