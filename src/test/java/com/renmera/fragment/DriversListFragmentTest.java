/*
 * Tests the drivers tab of MainActivity, where the position comes from the system property
 * stub.location that open sets before the activity is built, or clears for no fix. awaitDrivers
 * polls until the list is visible, holds the expected number of drivers and has laid-out rows.
 * started reads the next intent as a class name or as its action and data. Tests cover the list,
 * the map mode with its markers and info window, the no-fix and no-driver views with their hotline
 * buttons, the response callback on refused or unreadable replies, and ImageLoader across reused
 * rows and a mid-load clearAll. tearDown clears the property and resets the view mode.
 */
package com.renmera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.renmera.Screen;
import com.renmera.activity.CallTelActivityTest;
import com.renmera.activity.LogInActivity;
import com.renmera.activity.MainActivity;
import com.renmera.activity.R;
import com.renmera.dao.UserDao;
import com.renmera.data.parser.ResponseParser;
import com.renmera.driverlist.DriverAdapter;
import com.renmera.driverlist.ImageLoader;
import com.renmera.model.UserRecord;
import com.renmera.task.MapRequestTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The drivers tab (tab 0 of the main screen): locate, find drivers, list and map, the 400 buttons. */
@RunWith(RobolectricTestRunner.class)
public class DriversListFragmentTest {

	private MainActivity main;
	private DriversListFragment tab;

	/** Starts the main screen at the position given (null: no fix). */
	private void open(String location) {
		// Runs before the property is set and the activity is built, the same order the other
		// tests use to have the backend up before any request.
		Screen.await(() -> true);
		// A null position clears the property, so no fix ever arrives; noFixShowsNoNetwork...
		// relies on this.
		if (location == null) {
			System.clearProperty("stub.location");
		} else {
			System.setProperty("stub.location", location);
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab = ReflectionHelpers.getField(main, "driversListFragment");
	}

	private void awaitDrivers(int n) {
		// The child-count check also waits for layout, because the tests read row views right
		// after this returns.
		Screen.await(() -> tab.driverListView.getVisibility() == View.VISIBLE && tab.driverListView.getAdapter() != null
				&& tab.driverListView.getAdapter().getCount() == n && tab.driverListView.getChildCount() > 0);
	}

	private String started() {
		Intent next = shadowOf(main).getNextStartedActivity();
		// Explicit intents come back as a class name; implicit ones such as a dial come back as
		// action and data, e.g. "android.intent.action.CALL tel:4000000000", the form the 400
		// order test asserts.
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
	}

	@After
	public void tearDown() {
		System.clearProperty("stub.location");
		// tab stays null in tests that never call open, such as
		// photoLoaderGoesOnLoadingAfterItWasClearedMidway.
		if (tab != null) {
			tab.setViewMode(0);	// the mode is static: leave the list mode for the next main screen
		}
	}

	@Test
	@Config(qualifiers = "h640dp")	// a screen on which the three nearest drivers show below the action bar
	public void fixShowsAddressAndNearestDriversFirstWithPhotos() {
		open("39.9087,116.3975");
		awaitDrivers(5);
		// The toast prints the fix with six decimals: 39.9087 becomes 39.908700.
		assertTrue(ShadowToast.showedToast("您的当前位置：北纬39.908700度，东经116.397500度附近"));
		String shown = Screen.texts(tab.driverListView);
		// Rows come nearest first, 473 m then 624 m; Screen.texts reads only laid-out rows, so the
		// expected prefix ends at the third row's name.
		assertTrue(shown, shown.startsWith("张师傅\n驾龄:8年\n籍贯:北京\n距离:473米\n李师傅\n驾龄:5年\n籍贯:河北\n距离:624米\n王师傅\n"));
		assertEquals(View.GONE, tab.noNetworkView.getVisibility());
		View photo = tab.driverListView.getChildAt(0).findViewById(R.id.img_drivers);
		// Photos load asynchronously, so the test waits until the row's drawable has become a
		// bitmap before checking that it is visible.
		Screen.await(() -> ((ImageView) photo).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, photo.getVisibility());
	}

	@Test
	public void noFixShowsNoNetworkAfterSixSecondsAndItsHotlineAsksToLogIn() {
		open(null);
		// idleFor advances the main looper clock: at 5 s the no-network view is still gone, and at
		// 7 s in all it shows, so the timeout falls between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, tab.noNetworkView.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, tab.noNetworkView.getVisibility());
		assertEquals(View.GONE, tab.driverListView.getVisibility());
		assertTrue(Screen.texts(tab.getView()).contains("定位失败，重新定位\n呼叫400代驾热线"));
		// No user is saved in this test, so the hotline leads to LogInActivity rather than to a
		// call.
		tab.getView().findViewById(R.id.button_400).performClick();
		assertEquals(LogInActivity.class.getName(), started());
	}

	@Test
	public void mapModeHasAMarkerPerDriverAndAnInfoWindowThatCalls() {
		open("39.9087,116.3975");
		awaitDrivers(5);
		// Child 1 of the segment control is the map segment, which switches on ACTION_DOWN alone,
		// so no UP is sent.
		View map = ((ViewGroup) tab.getView().findViewById(R.id.segcontrol)).getChildAt(1);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, tab.mapView.getVisibility());
		assertEquals(View.GONE, tab.driverListView.getVisibility());
		// The map keeps its markers in a list read by reflection; five drivers give five markers.
		List<Marker> markers = ReflectionHelpers.getField(tab.aMap, "markers");
		assertEquals(5, markers.size());
		// On entering map mode the info window of the first, nearest driver is open, and its text
		// is read from the map view.
		assertEquals("张师傅\n驾龄:8年\n籍贯:北京\n距离:473米\n", Screen.texts(tab.mapView));
		Marker li = markers.get(1);
		LatLng rest = li.getPosition();
		// Converts the second marker's position to a screen point so that the down and up events
		// below form a tap on it, which moves the info window to that driver.
		Point at = tab.aMap.getProjection().toScreenLocation(rest);
		tab.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		tab.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
		assertEquals("李师傅\n驾龄:5年\n籍贯:河北\n距离:624米\n", Screen.texts(tab.mapView));
		// A rise of more than 0.002 degrees of latitude shows the bounce started; the next wait
		// for a distance under 0.001 shows the marker came back to rest.
		Screen.await(() -> li.getPosition().latitude > rest.latitude + 0.002);	// it bounces up and falls back
		Screen.await(() -> Math.abs(li.getPosition().latitude - rest.latitude) < 0.001);
		tab.mapView.findViewById(R.id.btn_phone).performClick();
		assertEquals(LogInActivity.class.getName(), started());
		// A marker whose title matches no driver must still get an info window shown.
		Marker own = tab.aMap.addMarker(new MarkerOptions().title("我的位置").position(rest));	// no driver of that title
		own.showInfoWindow();
		assertTrue(own.isInfoWindowShown());
	}

	@Test
	public void eachDriverListCallsFromItsOwnScreenAndAReusedRowLeavesThePhotosShowable() {
		open("39.9087,116.3975");
		awaitDrivers(5);
		// A second adapter over the same five drivers, created in another Activity, checks that
		// each adapter's call button keeps the activity it was built with.
		ArrayList<DriverAdapter.Driver> list = new ArrayList<DriverAdapter.Driver>();
		for (int i = 0; i < 5; i++) {
			list.add((DriverAdapter.Driver) tab.driverAdapter.getItem(i));
		}
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		DriverAdapter otherList = new DriverAdapter(other, list, tab.lat, tab.lng);
		View call = tab.driverAdapter.getView(0, null, tab.driverListView).findViewById(R.id.btn_phone);
		// The click listener's activity field, read by reflection, must be the main screen that
		// built this row.
		assertEquals(main, ReflectionHelpers.getField(shadowOf(call).getOnClickListener(), "activity"));	// calls from its own screen
		View row = otherList.getView(0, null, tab.driverListView);
		// Passing row as convertView for position 1 rebinds it before position 0's photo has
		// arrived.
		otherList.getView(1, row, tab.driverListView);	// the row is reused before its first photo arrives
		// The loader's cache maps each position to its CacheEntry; the wait ends only when every
		// entry reports Success.
		Map<Integer, ImageLoader.CacheEntry> photos = ReflectionHelpers.getField(ReflectionHelpers.getField(otherList, "imageLoader"), "cache");
		Screen.await(() -> photos.values().stream().allMatch(e -> e.state == ImageLoader.LoadState.Success));
		ImageView photo = (ImageView) otherList.getView(0, null, tab.driverListView).findViewById(R.id.img_drivers);
		// After the reuse, a fresh row for position 0 must still show a bitmap that has not been
		// recycled.
		assertFalse(((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void photoLoaderGoesOnLoadingAfterItWasClearedMidway() {
		Screen.await(() -> true);
		List<Integer> shown = new ArrayList<Integer>();
		Object row = new Object();
		// The override records only the positions whose images loaded with Success, so the test
		// can wait on them.
		ImageLoader photos = new ImageLoader(3, 1, false, false) {
			@Override
			protected void onImageLoaded(Bitmap bm, String url, int position, Object tag, LoadState state) {
				if (state == LoadState.Success) {
					shown.add(position);
				}
			}
		};
		String photo = "http://api.example/img/headshot/cleared";
		// Row 0 is loaded and awaited first, so the loader is known to work before it is cleared.
		photos.load(photo + "0.png", true, row, 0);
		Screen.await(() -> shown.contains(0));
		photos.load(photo + "1.png", true, row, 1);
		photos.load(photo + "10.png", true, row, 10);
		photos.clearAll();	// while the photo of row 1 still loads
		// After clearAll, positions 2 to 5 are queued, and the wait below requires 3, 4 and 5 to
		// arrive, so the loader must keep working after the clear.
		for (int position = 2; position <= 5; position++) {
			photos.load(photo + position + ".png", true, row, position);
		}
		Screen.await(() -> shown.containsAll(Arrays.asList(3, 4, 5)));
	}

	@Test
	public void aRefusedOrUnreadableDriverListShowsTheNoDriverOrTheFailureView() throws Exception {
		open("39.9087,116.3975");
		awaitDrivers(5);
		// A fresh callback on the same tab is fed parsed replies directly, with no network in
		// between.
		DriversListResponseCallback callback = new DriversListResponseCallback(tab);
		// Code 1 is a refusal: the no-driver view shows and the list hides.
		callback.onResponse(new ResponseParser().parseResponse("{\"code\":1,\"codeMsg\":\"位置参数错误\"}"));
		assertEquals(View.VISIBLE, tab.noDriverView.getVisibility());
		assertEquals(View.GONE, tab.driverListView.getVisibility());
		// Code 0 with a driver that has only a name cannot be read, so the failure view shows and
		// the no-driver view hides again.
		callback.onResponse(new ResponseParser().parseResponse("{\"code\":0,\"codeMsg\":\"\",\"data\":[{\"name\":\"张师傅\"}]}"));
		assertEquals(View.VISIBLE, tab.noNetworkView.getVisibility());
		assertEquals(View.GONE, tab.noDriverView.getVisibility());
	}

	@Test
	public void noDriverViewHotlineDialsAndFilesA400Order() throws Exception {
		// A saved user makes the hotline dial and file an order instead of asking to log in.
		UserDao.saveUser(RuntimeEnvironment.getApplication().getContentResolver(), new UserRecord("10999", "13700000001", "1"));
		// At 30.0,100.0 the backend returns no drivers, so the no-driver view with its own hotline
		// button appears.
		open("30.0,100.0");
		Screen.await(() -> tab.noDriverView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab.driverListView.getVisibility());
		// Counts the stored orders before the click, so the check afterwards needs exactly one new
		// order.
		int before = CallTelActivityTest.orders().length();
		tab.getView().findViewById(R.id.button_400_nodriver).performClick();
		assertEquals(Intent.ACTION_CALL + " tel:4000000000", started());
		// The order is filed by a background request, so the test waits for that task to finish
		// before counting again.
		Screen.await(() -> tab.orderRequest != null && tab.orderRequest.getStatus() == MapRequestTask.TaskStatus.FINISHED);
		assertEquals(before + 1, CallTelActivityTest.orders().length());
		// The newest order is at index 0, and its position carries five decimals: 30.0 becomes
		// 30.00000.
		JSONObject order = CallTelActivityTest.orders().getJSONObject(0);
		assertEquals("待派司机 30.00000,100.00000", order.getString("driver_name") + " " + order.getString("clientlocal"));
	}
}
