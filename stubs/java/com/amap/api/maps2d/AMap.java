// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map kept in memory (markers, camera, listeners), drawn by its MapView.
package com.amap.api.maps2d;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 19;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	// AMap opens on Tiananmen at zoom 10 until told otherwise
	LatLng target = new LatLng(39.90923, 116.397428);
	float zoom = 10;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnMarkerClickListener markerClickListener;
	private LocationSource locationSource;
	private MyLocationStyle myLocationStyle;
	private boolean myLocationEnabled;
	private Location myLocation;
	private Marker infoWindowMarker;
	private View infoWindow;
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location == null) {
				return;
			}
			if (myLocation == null) {
				target = new LatLng(location.getLatitude(), location.getLongitude());
			}
			myLocation = location;
			invalidate();
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		invalidate();
		return marker;
	}

	public void clear() {
		hideInfoWindow();
		markers.clear();
		invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			LatLng sw = update.bounds.southwest;
			LatLng ne = update.bounds.northeast;
			target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
			int width = view.getWidth() - 2 * update.padding;
			int height = view.getHeight() - 2 * update.padding;
			if (width > 0 && height > 0) {
				double perDegree = Math.min(width / Math.max(ne.longitude - sw.longitude, 1e-9),
						height / Math.max(ne.latitude - sw.latitude, 1e-9));
				setZoom((float) (Math.log(perDegree / Projection.pixelsPerDegree(0)) / Math.log(2)));
			}
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			setZoom(update.zoom);
		}
		setZoom(zoom + update.zoomDelta);
		invalidate();
	}

	private void setZoom(float value) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value));
	}

	public Projection getProjection() {
		return new Projection(target, zoom, view.getWidth(), view.getHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		invalidate();
	}

	public void setLocationSource(LocationSource source) {
		if (locationSource != null && locationSource != source && myLocationEnabled) {
			locationSource.deactivate();
		}
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
		invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void invalidate() {
		view.requestLayout();
		view.invalidate();
	}

	public void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				// The contents view becomes the whole window here, with no frame around it, unlike
				// the AMap SDK, which places getInfoContents output inside its default window
				// frame.
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		// This fallback window shows only the title, unlike AMap's default info window, which also
		// shows the marker's snippet.
		if (window == null && marker.getTitle() != null) {
			TextView title = new TextView(view.getContext());
			title.setText(marker.getTitle());
			window = title;
		}
		if (window == null) {
			return;
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindowMarker = marker;
		infoWindow = window;
		view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		invalidate();
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow);
		}
		infoWindow = null;
		infoWindowMarker = null;
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	void layoutInfoWindow() {
		if (infoWindow == null) {
			return;
		}
		Point point = getProjection().toScreenLocation(infoWindowMarker.getPosition());
		Drawable icon = drawable(infoWindowMarker.getIcon());
		int top = point.y - (icon == null ? 0 : Math.round(infoWindowMarker.getAnchorV() * icon.getIntrinsicHeight()));
		int width = infoWindow.getMeasuredWidth();
		int height = infoWindow.getMeasuredHeight();
		infoWindow.layout(point.x - width / 2, top - height, point.x - width / 2 + width, top);
	}

	/**
	 * Only markers and the my-location icon are drawn; this stub paints no map tiles, unlike the
	 * AMap SDK.
	 */
	void draw(Canvas canvas) {
		Projection projection = getProjection();
		for (Marker marker : markers) {
			drawIcon(canvas, projection, marker.getIcon(), marker.getPosition(), marker.getAnchorU(), marker.getAnchorV());
		}
		// With no MyLocationStyle set, this stub draws no location icon, whereas the AMap SDK
		// shows its default location dot.
		if (myLocationEnabled && myLocation != null && myLocationStyle != null) {
			drawIcon(canvas, projection, myLocationStyle.getMyLocationIcon(),
					new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 0.5f, 0.5f);
		}
	}

	private void drawIcon(Canvas canvas, Projection projection, BitmapDescriptor descriptor, LatLng position,
			float anchorU, float anchorV) {
		Drawable icon = drawable(descriptor);
		if (icon == null || position == null) {
			return;
		}
		Point point = projection.toScreenLocation(position);
		int left = point.x - Math.round(anchorU * icon.getIntrinsicWidth());
		int top = point.y - Math.round(anchorV * icon.getIntrinsicHeight());
		icon.setBounds(left, top, left + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());
		icon.draw(canvas);
	}

	private Drawable drawable(BitmapDescriptor descriptor) {
		return descriptor == null ? null : descriptor.getDrawable(view.getContext());
	}

	void tap(float x, float y) {
		Projection projection = getProjection();
		float radius = 24 * view.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Point point = projection.toScreenLocation(marker.getPosition());
			if (Math.abs(point.x - x) <= radius && Math.abs(point.y - y) <= radius) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
		}
	}

	void created() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mapLoadedListener != null) {
					mapLoadedListener.onMapLoaded();
				}
			}
		});
	}

	void destroy() {
		handler.removeCallbacksAndMessages(null);
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		myLocationEnabled = false;
		clear();
	}
}
