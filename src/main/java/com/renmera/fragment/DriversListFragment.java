/*
 * Shows nearby drivers either as a list or as markers on a 2D AMap map, and lets the user place a
 * call that also schedules an order request. onCreateView builds and wires the views once, while
 * onResume and onHiddenChanged call requestLocation, which shows a loading dialog and posts a
 * restart runnable. findDrivers sends lat and lng to the findDrivers endpoint, and setViewMode
 * then picks the list, map, no-network or no-driver panel from the drivers array and the static
 * lastLocation. In map mode refreshMap clears the map and re-adds one marker per located driver,
 * and each marker's info window is filled from driverInfos by the marker title (the userid), with
 * the badge photo loaded in the background. Every method that touches aMap needs initMap to have
 * run first, since aMap stays null until then.
 */
package com.renmera.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mobstat.StatService;
import com.dortefen.android.lib.util.task.BaseTask;
import com.dortefen.android.lib.util.commons.TaskUtils;
import com.dortefen.android.lib.util.image.BitmapUtils;
import com.dortefen.appcommons.image2.ImageCache;
import com.renmera.activity.LogInActivity;
import com.renmera.activity.MainActivity;
import com.renmera.activity.R;
import com.renmera.constant.ListPageType;
import com.renmera.dao.UserDao;
import com.renmera.data.model.ResponseResult;
import com.renmera.dialog.RequestDialog;
import com.renmera.driverlist.DriverAdapter;
import com.renmera.model.InfoBean;
import com.renmera.model.StringPair;
import com.renmera.model.UserRecord;
import com.renmera.order.CallTelListener;
import com.renmera.specialcomponent.segment.SegmentControl;
import com.renmera.task.BaseRequestTask;
import com.renmera.task.MapRequestTask;
import com.renmera.util.LogUtil;
import com.renmera.util.UiUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriversListFragment extends Fragment implements AMap.InfoWindowAdapter,
AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
LocationSource, GeocodeSearch.OnGeocodeSearchListener{
	
	/**
	 * Last fix shared across all instances; null means no location yet, which makes setViewMode
	 * show the no-network panel in list mode and request a location in map mode.
	 */
	public static AMapLocation lastLocation;
	private Marker selectedMarker;
	/**
	 * Static, so the chosen tab (0 list, 1 map) survives view recreation and is restored by
	 * onResume through segmentControl.selectIndex.
	 */
	private static int viewMode=0;
	LinearLayout noNetworkView;
	LinearLayout noDriverView;
	SegmentControl segmentControl;
	MapView mapView;
	ListView driverListView;
	private View rootView;
	/**
	 * The one bitmap shown in the current info window; each new BadgeLoadTask recycles it before a
	 * replacement is decoded.
	 */
	private Bitmap badgeBitmap;
	private Button relocateButton;
	private Button call400Button;
	private Button call400NoDriverButton;
	private ImageView refreshButton;
	private RelativeLayout call400MapLayout;
	Bundle savedState;
	RequestDialog loadingDialog;
	DriverAdapter driverAdapter;
	/**
	 * Driver details keyed by userid, the same string used as marker title, so getInfoWindow can
	 * find a marker's data; a repeated userid replaces the earlier entry.
	 */
	Map<String, InfoBean> driverInfos=new HashMap<String, InfoBean>();
	Handler mainHandler=new Handler();
	AMap aMap;
	private MapRequestTask findDriversRequest;
	JSONArray drivers=new JSONArray();
	String lat,lng;
	private BadgeLoadTask badgeTask;
    /**
     * Starts at 4 and is decremented by ResponseHandler on each failed response; see the trace
     * there.
     */
    private AtomicInteger retryCount=new AtomicInteger(4);
	OnLocationChangedListener locationChangedListener;
	LocationManagerProxy locationManager;
	MapRequestTask orderRequest;
	ResponseHandler responseHandler;
	GeocodeSearch geocodeSearch;
	Runnable locationTimeoutRunnable=new LocationTimeoutRunnable(this);
	/**
	 * Replaced on every callDriver call and read later by ResponseHandler when it writes the
	 * failure log.
	 */
	Map<Object, Object> orderParams;
	private Handler callHandler = new Handler();
	
	AMapLocationListener locationListener = new DriversLocationListener(this);
	
	private Runnable orderCreateRunnable= new OrderCreateRunnable(this);
	
	/**
	 * Mode 0 selects the list and mode 1 the map; any other value changes nothing. Any exception,
	 * for example from views that are not yet built, is swallowed.
	 */
	void setViewMode(int mode){
		try{
			switch(mode){
			case 0:
				viewMode=0;
				// Without a fix, list mode shows the no-network panel, while map mode below starts
				// a new location request instead.
				if(lastLocation==null)
				{
					showNoNetwork();
					break;
				}
				if(drivers.length()>0){
					driverListView.setVisibility(View.VISIBLE);
					mapView.setVisibility(View.GONE);
					noNetworkView.setVisibility(View.GONE);
					noDriverView.setVisibility(View.GONE);
				}
				else{
					showNoDriver();
				}
				break;
			case 1:
				viewMode=1;
				if(lastLocation==null)
				{
					requestLocation();
					break;
				}
				if(drivers.length()>0){
					driverListView.setVisibility(View.GONE);
					mapView.setVisibility(View.VISIBLE);
					noNetworkView.setVisibility(View.GONE);
					noDriverView.setVisibility(View.GONE);
					// refreshMap also hides the loading dialog once the markers are drawn.
					refreshMap();
				}
				else{
					showNoDriver();
				}
				break;
			}
		}
		catch(Exception e){

		}
	}
	
	// π * 3000 / 180
	double xPi = 52.35987755982988;
	/**
	 * Scratch output of transformCoordinate, read right after each call in addDriverMarkers; it is
	 * not tied to any one driver.
	 */
	double convertedLng = 0;
	double convertedLat = 0;
	
	private void initViews(View view){
		segmentControl = (SegmentControl) view.findViewById(R.id.segcontrol);
		segmentControl.setMode(2);
		segmentControl.createButton("列表", 0);
		segmentControl.createButton("地图", 1);
		segmentControl.selectIndex(0);
		// Width grows by 90dp per button, so the two buttons created above give 180dp, converted
		// to pixels.
		int width=SegmentControl.dpToPx(getActivity(),segmentControl.getButtonCount()*90);
		int height=SegmentControl.dpToPx(getActivity(),34);
		segmentControl.setButtonSize(width, height, segmentControl.getButtonCount());
		mapView = (MapView) view.findViewById(R.id.map);
		call400MapLayout = (RelativeLayout) view.findViewById(R.id.call_400_map);
		noNetworkView = (LinearLayout) view.findViewById(R.id.no_network);
		noDriverView = (LinearLayout) view.findViewById(R.id.no_driver);
		driverListView = (ListView) view.findViewById(R.id.driver_list);
		loadingDialog = new RequestDialog(getActivity());
		// The dialog can be cancelled with back but not by touching outside; back is handled by
		// the interceptor set in bindListeners.
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		relocateButton=(Button) view.findViewById(R.id.relocal_button);
		call400Button=(Button) view.findViewById(R.id.button_400);
		call400NoDriverButton=(Button) view.findViewById(R.id.button_400_nodriver);
		refreshButton=(ImageView) view.findViewById(R.id.refreshbutton);
		refreshButton.setVisibility(View.VISIBLE);
		geocodeSearch = new GeocodeSearch(getActivity());
		geocodeSearch.setOnGeocodeSearchListener(this);
	}
	
	/**
	 * 开始定位。
	 */
	final void requestLocation() {
		// The actual restart is deferred 50 ms on a fresh Handler, so the loading message is
		// posted before location work begins; exceptions are swallowed.
		try {
			loadingDialog.showLoadingMessage("正在获取您的位置..");
			Handler handler = new Handler();
			Runnable delayRunnable = new LocationRestartRunnable(this);
			handler.postDelayed(delayRunnable, 50L);
		} catch (Exception e) {
		}
	}
	
	final void showNoNetwork(){
		loadingDialog.reset();
		driverListView.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
		noDriverView.setVisibility(View.GONE);
		noNetworkView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Cancelling and nulling here means findDrivers never leaves an earlier findDrivers request
	 * running alongside the new one.
	 */
	final void cancelFindDrivers(){
		if(findDriversRequest!=null){
			TaskUtils.cancelTask(findDriversRequest);
			findDriversRequest=null;
		}
	}
	
	final void findDrivers(){
		try {
			// Only updates the text when the location dialog is already visible, so a refresh
			// started without a dialog stays silent.
			if(loadingDialog.isShowing()){
				loadingDialog.setLoadingText( "正在查找附近司机..");
			}
			cancelFindDrivers();
			Map<Object, Object> param = new HashMap<Object, Object>();
			// lat and lng are strings held by the fragment; they are sent as they are, and
			// onMapLoaded later parses the same fields with Double.valueOf.
			param.put("lat", lat);
			param.put("lng", lng);
			findDriversRequest = new MapRequestTask(getActivity(), param,
					"api/guest/findDrivers", new DriversListResponseCallback(this));
			findDriversRequest.execute(new String[0]);
		} catch (Exception e) {
		}
	}
	final void showNoDriver(){
		noDriverView.setVisibility(View.VISIBLE);
		driverListView.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
		noNetworkView.setVisibility(View.GONE);
	}
	
	/**
	 * 置画面初期显示状态
	 */
	final void refreshMap(){
		try{
			// clear removes every marker and the location layer, so setupMyLocation must be
			// re-applied before the markers are added; any failure, including a missing JSON key,
			// skips the dialog reset.
			aMap.clear();
			setupMyLocation();
			addDriverMarkers();
			loadingDialog.reset();
		}catch (Exception e) {
		}
	}

	private void addDriverMarkers() throws JSONException {
		if (drivers != null && drivers.length() > 0) {
			int index = 0;

			// Each entry must contain headshot, userid, name, driveryear, cityName, range and tel,
			// or getString throws and stops the loop for the rest.
			for (int i = 0; i < drivers.length(); i++) {
				JSONObject driver = drivers.getJSONObject(i);
				String title = driver.getString("headshot");

				// 当坐标正确时才显示Marker
				if (!driver.isNull("lat") && !driver.isNull("lng")) {
				    //GoogleMap校正坐标
					transformCoordinate(driver.getDouble("lat"),driver.getDouble("lng"));
					Marker marker = aMap
							.addMarker(new MarkerOptions()
											.anchor(0.5f, 0.5f)
											.title(driver.getString("userid"))
											.position(
													new LatLng(convertedLat, convertedLng))
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.marker)));

					InfoBean bean = new InfoBean();
					bean.setName(driver.getString("name"));
					bean.setPhotoUrl(title);
					bean.setAge(driver.getString("driveryear"));
					bean.setHometown(driver.getString("cityName"));
					bean.setDistance(driver.getString("range"));
					bean.setMobile( driver.getString("tel"));
					bean.setSid(driver.getString("userid"));
					driverInfos.put(driver.getString("userid"), bean);
					// Only the first driver that is actually drawn opens its info window
					// automatically.
					if (index == 0) {
						marker.showInfoWindow();
					}
					index++;
				}
			}

			driverListView.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			noNetworkView.setVisibility(View.GONE);
			noDriverView.setVisibility(View.GONE);
		} else {
			// With no drivers and a known location nothing changes here; the panels stay as they
			// were.
			if (lastLocation == null) 
				showNoNetwork();
		}
	}
	
	private void bindListeners() {
			// Wires every control to its own listener class, each given this fragment; runs once
			// per cached rootView.
			segmentControl.setOnSegmentSelectedListener(new DriversListSegmentListener(this));
			relocateButton.setOnClickListener(new DriversListRelocateClickListener(this));
			call400Button.setOnClickListener(new DriversListCall400ClickListener(this));
			call400NoDriverButton.setOnClickListener(new DriversListCall400NoDriverClickListener(this));
			refreshButton.setOnClickListener(new DriversListRefreshClickListener(this));
			loadingDialog.setBackInterceptor(new DriversListBackInterceptor(this));
			call400MapLayout.setOnClickListener(new DriversListCall400MapClickListener(this));
	    }
	
	final void initMap() {
		// Runs only once per fragment, so the initial zoomBy(5) and the listener setup are not
		// repeated when the map is shown again.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomBy(5));
			setupMyLocation();
			setupMapListeners();
		}
	}

	private void setupMyLocation() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		// Makes this fragment the map's location source, so the map calls activate and deactivate
		// below.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
	}
	
	private void setupMapListeners() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}
	
	/**
	 * Stops any badge download still running so a late result cannot overwrite the image of a
	 * newer info window.
	 */
	public void cancelBadgeLoad() {
		try {
			if (badgeTask != null) {
				TaskUtils.cancelTask(badgeTask);
				badgeTask = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Subtracts fixed offsets, converts to polar form with small sine and cosine corrections
	 * scaled by xPi, then converts back. For example lat 0.006, lng 0.0065 gives x = y = 0, so z =
	 * 0 and both outputs are 0.
	 */
	void transformCoordinate(double latitude, double longitude){
		double x = longitude - 0.0065;
		double y = latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		convertedLng = z * Math.cos(theta);
		convertedLat = z * Math.sin(theta);
	}
	
	public void bounceMarker(final Marker marker){
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final Projection proj = aMap.getProjection();
		final double lng = marker.getPosition().longitude;
		final double latitude = marker.getPosition().latitude;
		final Point startPoint = proj.toScreenLocation(new LatLng(latitude, lng));
		// Shifts the start point 100 screen pixels up, so the animation starts above the marker's
		// real position.
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final BounceInterpolator interpolator = new BounceInterpolator();
		// The animation is stepped on this handler by MarkerAnimator, which receives the start
		// time, interpolator and both positions.
		handler.post(new MarkerAnimator(this,start,interpolator,lng,startLatLng,latitude,marker,handler));
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if(selectedMarker!=null&&selectedMarker.isInfoWindowShown()){
			selectedMarker.hideInfoWindow();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers without a title are not bounced; aMap is checked because bounceMarker needs its
		// projection.
		if (marker.getTitle() != null && aMap != null) {
			bounceMarker(marker);
		}
		// Returning false leaves the map's default marker-click behaviour in place after the
		// bounce starts.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {	
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Remembered so onMapClick can close the window that is currently open.
		selectedMarker=marker;
		View infoWindow = getActivity().getLayoutInflater()
				.inflate(R.layout.custom_info_window, null);
		try {
			fillInfoWindow(marker, infoWindow);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	
	public void fillInfoWindow(Marker marker, View infoWindow)
			throws IOException {
		// Looked up by marker title, which addDriverMarkers sets to the driver's userid.
		InfoBean info = driverInfos.get(marker.getTitle());
		// Cancels the previous badge download before starting one for this window.
		cancelBadgeLoad();
		if (info != null) {
			ImageView badge = (ImageView) infoWindow.findViewById(R.id.badge);
			badgeTask = new BadgeLoadTask(info.getPhotoUrl(), badge);
			badgeTask.execute(new Void[0]);
		} else {
			// A marker with no stored driver returns the inflated layout without text or a call
			// listener.
			return;
		}
		TextView name = ((TextView) infoWindow
				.findViewById(R.id.txt_name));
		name.setText(info.getName());
		((TextView) infoWindow.findViewById(R.id.txt_age)).setText("驾龄:"
				+ info.getAge() + "年");
		((TextView) infoWindow.findViewById(R.id.txt_address))
				.setText("籍贯:"
						+ (("null".equals(info.getHometown())) ? "暂无" : info
								.getHometown()));
		((TextView) infoWindow.findViewById(R.id.txt_space)).setText("距离:"
				+ info.getDistance());
		ImageView tel = (ImageView) infoWindow.findViewById(R.id.btn_phone);
		Map<Object, Object> orderParams=new HashMap<Object, Object>();
		orderParams.put("sid", info.getSid());
		orderParams.put("smobile", info.getMobile());
		// The phone button gets the driver's sid and smobile and the order-create endpoint, tagged
		// as the driver map page.
		tel.setOnClickListener(new CallTelListener(getActivity(), orderParams,"api/guest/order/create",true,ListPageType.DR_Map));
	}
	
	public class BadgeLoadTask extends BaseTask<Void, Void, Bitmap> {
		private String badgeUrl;
		private ImageView badgeView;

		public BadgeLoadTask(String url, ImageView badge) {
			badgeUrl = url;
			badgeView = badge;
			// Recycling here frees the bitmap from the previous info window, since only one
			// window's badge is kept at a time.
			if (badgeBitmap != null) {
				badgeBitmap.recycle();
				badgeBitmap = null;
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			ImageCache cache = ImageCache.getInstance();
			// An empty URL, a failed download or a decode error all give null, and onPostExecute
			// then leaves the ImageView unchanged.
			if (!TextUtils.isEmpty(badgeUrl)) {
				try {
					Uri uri = Uri.parse(badgeUrl);
					// Downloads only on a cache miss, then checks the cache again, because the
					// download may not store anything.
					if (!cache.isCached(uri)) {
						cache.downloadBitmap(uri, true);
					}
					if (cache.isCached(uri)) {
						// Decodes from the cached file with the arguments -1 and 32 * 1024
						// (32768).
						bitmap = BitmapUtils.decodeSampledBitmap(
								cache.pathFor(uri), -1, 32 * 1024);
					}
				} catch (Exception e) {
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			badgeBitmap = result;
			if (badgeBitmap != null)
				badgeView.setImageBitmap(badgeBitmap);
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		locationChangedListener = listener;
		if(locationChangedListener !=null){
			// Pushes the stored fix at once, even when it is still null, so the map's location
			// layer shows the last known position immediately.
			locationChangedListener.onLocationChanged(lastLocation);
		}
	}

	@Override
	public void deactivate() {
		try{
			locationChangedListener = null;
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
				// removeUpdates runs before destory so the listener is detached before the proxy
				// is torn down; locationManager is then nulled so a later request can create a
				// fresh one.
				locationManager.destory();
			}
			locationManager = null;
		}
		catch(Exception e){
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StatService.onPageStart(getActivity(), "DriversListFragment");
		savedState = savedInstanceState;
		try {
			// The view and its listeners are built only on the first call and reused afterwards.
			if (rootView == null) {
				rootView = inflater.inflate(R.layout.drivers_table, container, false);
				initViews(rootView);
				bindListeners();
			}
			// 复用已创建的视图前先从旧的父容器中移除
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				// A view can have only one parent, so the cached root must be detached before the
				// fragment manager adds it again.
				parent.removeView(rootView);
			}
		} catch (Exception e) {
		}
		return rootView;
	}

	@Override
	public void onMapLoaded() {
		if(drivers!=null&&drivers.length()>0){
			boolean isDataAvailable=false;
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for(int i=0;i<drivers.length();i++){
				try {
					JSONObject item=drivers.getJSONObject(i);
					if (!item.isNull("lat")&& !item.isNull("lng")) {
						isDataAvailable=true;
						// Bounds use the raw driver coordinates, unlike the converted marker
						// positions.
						builder=builder.include(new LatLng(item.getDouble("lat"), item.getDouble("lng")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(isDataAvailable){
			LatLngBounds bounds = builder.build();
			// Fits all located drivers with 14 pixels of padding.
			aMap.moveCamera(CameraUpdateFactory
					.newLatLngBounds(bounds, 14));
			}
			LatLng myReallyPosition = new LatLng(Double.valueOf(lat),
					Double.valueOf(lng));
			// This second move runs whenever there are drivers and replaces the bounds view,
			// centring on the user's lat and lng at zoom 13.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					myReallyPosition, 13));
			}
	}
	
	public void cancelOrderRequest(){
		// The order request is cancelled only while a response handler is set, and the handler is
		// then cleared.
		if (responseHandler != null) {
			TaskUtils.cancelTask(orderRequest);
			responseHandler = null;
		}
	}
    public void callDriver() {
          
         List<UserRecord> users = UserDao.queryUsers(getActivity().getContentResolver());
         orderParams=new HashMap<Object,Object>();
         // Only a stored user record counts as bound; its first phone fills both bmobile and
         // mobile.
         if (users.size()>0)
         {
             String tel = users.get(0).getPhone();
            	orderParams.put("bmobile", tel);
				orderParams.put("mobile", tel);
             if (DriversListFragment.lastLocation != null) {
               	orderParams.put("lat", DriversListFragment.lastLocation.getLatitude());
               	orderParams.put("lng", DriversListFragment.lastLocation.getLongitude());
             } else {
               	// Without a fix the coordinates are sent as the string "-1", not as numbers.
               	orderParams.put("lat", "-1");
               	orderParams.put("lng", "-1");
             }
             // The order runnable is posted 2 seconds ahead, then the dial intent starts a direct
             // call to the fixed number.
             callHandler.postDelayed(orderCreateRunnable, 2000);
             Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
             
             startActivity(myIntentDial);
         } else {
             // Without a stored user the login screen opens with a prompt asking to bind a phone
             // number.
             Intent intent = new Intent(getActivity(), LogInActivity.class);
             intent.putExtra("webkey", new StringPair("绑定手机", "为了让司机到达后联系到您，请绑定手机"));
             getActivity().startActivity(intent);
             UiUtil.overrideTransition(getActivity(), R.anim.slide_in_right, R.anim.slide_out_right);
         }
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Map lifecycle calls are forwarded only once initMap has created aMap.
		if (mapView != null && aMap != null) {
			mapView.onResume();
		}
		segmentControl.selectIndex(viewMode);
		// A new location request starts only when the main activity's current tab is 0 and no
		// loading dialog is already showing, so requests do not stack.
		if(MainActivity.instance.currentTab==0){
		if(!loadingDialog.isShowing()){
			requestLocation();
		}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null && aMap != null) {
			mapView.onPause();
		}
	}
	
	@Override
   	public void onHiddenChanged(boolean hidden) {
   		super.onHiddenChanged(hidden);
   		try{
   			// Hiding and showing through a fragment transaction ends and restarts the page
   			// statistics; showing also starts a new location request.
   			if(hidden)
	    	{
	    		StatService.onPageEnd(getActivity(), "DriversListFragment");
	    	}
	    	else
	    	{
	    		StatService.onPageStart(getActivity(), "DriversListFragment");
	    		requestLocation();
	    	}
   		}catch(Exception e){
		}
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null && aMap != null) {
			mapView.onDestroy();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null && aMap != null) {
			mapView.onSaveInstanceState(outState);
		}
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		 // Only result code 0 is treated as success; the formatted address plus 附近 is shown in a
		 // long toast.
		 if (rCode == 0) {
			 if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
				        && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
				       String formatAddress=regeocodeResult.getRegeocodeAddress().getFormatAddress()+"附近";
				       UiUtil.showLongToast(getActivity(), "您的当前位置："+formatAddress);
			 }
		 }
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}
	public class ResponseHandler implements BaseRequestTask.ResultCallback{
		
		@Override
		public void onResponse(ResponseResult result) {
			try{
			// A successful response resets the counter to 4 for the next order.
			if(result!=null&&result.getCode()==0){
				retryCount=new AtomicInteger(4);	
			}
			else{
				String errorMsg = result==null ? "网络连接失败" : result.getCodeMsg();
				// Trace from 4: failures take it to 3, 2 and 1, each re-posting
				// orderCreateRunnable after 2 seconds; the fourth failure reaches 0, resets it to
				// 4 and writes the failure log with the error message instead.
				if(retryCount.decrementAndGet()>0){
					callHandler.postDelayed(orderCreateRunnable, 2000);
				}else{
					retryCount=new AtomicInteger(4);
					LogUtil.writeLog("发送订单失败: uid:---"
							+ orderParams.get("sid") + "--- umobile"+orderParams.get("smobile")+"---"
							+ "lat:" + orderParams.get("lat")
							+ "----lng：" + orderParams.get("lng") + "--"
							+ "错误原因：" + errorMsg);
				}
			}
			}catch(Exception e){
			}
		}
	}
}
