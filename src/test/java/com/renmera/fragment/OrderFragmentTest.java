/*
 * Tests the orders tab of MainActivity for a user saved in UserDao before the activity is built.
 * open switches to tab 1 and waits until the list's parent shows; segment presses a segment inside
 * the orders tab. rows counts data rows without XListView's header and footer, or gives -1 when
 * the list is hidden, and awaitRows waits for a count and returns each row's place joined by
 * spaces. Tests cover segment switching, paging by five, pull to refresh, price views in a
 * recycled row, the failed view with retry when logged out, dialing from a row, and rating a
 * finished order through AppraiseActivity.
 */
package com.renmera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renmera.Screen;
import com.renmera.activity.AppraiseActivity;
import com.renmera.activity.MainActivity;
import com.renmera.activity.R;
import com.renmera.control.XListView;
import com.renmera.dao.UserDao;
import com.renmera.model.UserRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The orders tab (tab 1 of the main screen) for the seeded user 13800138000. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

	private MainActivity main;
	private XListView list;

	private void open(String uid, String phone) {
		// A null phone saves no user, which is the logged-out case.
		if (phone != null) {
			UserDao.saveUser(RuntimeEnvironment.getApplication().getContentResolver(), new UserRecord(uid, phone, "1"));
		}
		Screen.await(() -> true);	// starts the backend stand-in
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(1).performClick();
		list = (XListView) main.findViewById(R.id.order_list);
		Screen.await(() -> ((View) list.getParent()).isShown());	// the tab switch is committed
	}

	private void segment(int index) {
		// Searching from the list's grandparent confines the lookup to the orders tab.
		View tab = (View) list.getParent().getParent();	// the drivers tab has a segcontrol too
		View button = ((ViewGroup) tab.findViewById(R.id.segcontrol)).getChildAt(index);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private int rows() {
		// -1 tells a hidden list apart from an empty one; the logged-out test asserts it while the
		// failed and no-order views show.
		return list.getVisibility() != View.VISIBLE ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits until the list shows n orders and gives the places shown, one per row. */
	private String awaitRows(int n) {
		Screen.await(() -> rows() == n);
		StringBuilder places = new StringBuilder();
		for (int i = 0; i < n; i++) {
			places.append(((TextView) row(i).findViewById(R.id.txt_driverplace)).getText()).append(' ');
		}
		return places.toString().trim();
	}

	private View row(int i) {
		// A null convertView inflates a fresh row each time, and the index is shifted past the
		// header rows.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void segmentsSendTheirTypeAndAllOrdersPageByFive() {
		open("10001", "13800138000");
		// Segment 0 holds three orders; segment 1 below loads its first page of five.
		assertEquals("北京市东城区王府井大街 北京市西城区西单北大街 北京市海淀区五道口", awaitRows(3));
		segment(1);
		assertEquals("北京市东城区王府井大街 北京市西城区西单北大街 北京市朝阳区三里屯路 北京市海淀区中关村大街 北京市东城区东直门内大街",
				awaitRows(5));
		ListAdapter adapter = list.getAdapter();
		// The last adapter position is the footer. Each click loads the next page: 5 to 10, then
		// 12, then the no-more toast with the count left at 12.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		footer.performClick();
		assertTrue(awaitRows(10).endsWith("北京市海淀区五道口 北京市东城区簋街"));
		footer.performClick();
		assertTrue(awaitRows(12).endsWith("北京市西城区什刹海"));
		footer.performClick();
		Screen.await(() -> ShadowToast.showedToast("已经没有更多订单了"));
		assertEquals(12, rows());
		int[][] pull = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_MOVE, 1200 },
				{ MotionEvent.ACTION_UP, 1200 } };	// scrolls to the top, then pulls the header down
		// The events are sent in order at y 0, 600 and 1200, and the refresh then drops all loaded
		// pages.
		for (int[] e : pull) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 0, e[1], 0));
		}
		awaitRows(5);	// pulled down: page 1 again
		segment(0);
		awaitRows(3);
	}

	@Test
	public void finishedOrderWithoutActualPriceShowsNoPriceInARecycledRow() throws Exception {
		open("10001", "13800138000");
		awaitRows(3);
		segment(1);
		awaitRows(5);
		View row = row(2);	// 50010, finished: ¥68 (总额¥88 优惠¥20)
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_orderprice).getVisibility());
		OrderFragment.OrderAdapter orders = (OrderFragment.OrderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Appends a copy of item 2 with price, actualprice and dprice set to null.
		orders.addOrder(new JSONObject(orders.getItem(2).toString()).put("price", JSONObject.NULL)
				.put("actualprice", JSONObject.NULL).put("dprice", JSONObject.NULL));
		// Rebinding that new last item into the row that showed a price must hide both price
		// views, so a recycled row keeps no old price.
		orders.getView(orders.getCount() - 1, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.txt_orderprice).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.txt_orderprice_youhui).getVisibility());
	}

	@Test
	public void notLoggedInShowsFailedViewAndRetryLoads() {
		open(null, null);
		View failed = main.findViewById(R.id.public_request_loading_view);
		Screen.await(() -> main.findViewById(R.id.loading_view).isShown()
				&& Screen.texts(failed).contains("加载失败，点击屏幕重试"));
		// Logged out, the list stays hidden behind the failed view.
		assertEquals(-1, rows());
		UserDao.saveUser(main.getContentResolver(), new UserRecord("10099", "13700000009", "1"));
		// Clicking the failed view retries with the user now saved; that user has no orders, so
		// the no-order layout shows and the list stays hidden.
		failed.performClick();
		Screen.await(() -> main.findViewById(R.id.layout_noorder).isShown());
		assertEquals(-1, rows());
	}

	@Test
	public void rowPhoneAsksThenDialsTheDriver() {
		open("10001", "13800138000");
		awaitRows(3);
		View row = row(0);
		String phone = ((TextView) row.findViewById(R.id.txt_phone)).getText().toString();
		// The row first asks in a dialog that shows the driver's number, and only its positive
		// button dials it with ACTION_CALL.
		row.findViewById(R.id.layout_phone).performClick();
		assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(phone));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
	}

	@Test
	public void ratingAFinishedOrderPostsAndTheOrderComesBackRated() throws Exception {
		open("10001", "13800138000");
		awaitRows(3);
		segment(1);
		awaitRows(5);
		View row = row(2);	// 50010, finished and not yet rated
		assertEquals("完成代驾", ((TextView) row.findViewById(R.id.txt_orderstate)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_evaluate).getVisibility());
		row.findViewById(R.id.btn_evaluate).performClick();
		// The rating screen is started for a result, which the test later hands back to the main
		// screen.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(4, started.requestCode);
		AppraiseActivity appraise = Robolectric.buildActivity(AppraiseActivity.class, started.intent).setup().get();
		((ViewGroup) appraise.findViewById(R.id.layout_img)).getChildAt(3).performClick();
		((EditText) appraise.findViewById(R.id.edt_content)).setText("司机很准时");
		appraise.findViewById(R.id.btn_submit).performClick();
		Screen.await(appraise::isFinishing);
		assertTrue(ShadowToast.showedToast("评价成功"));
		// Hands AppraiseActivity's result back to MainActivity, which reloads the list on segment
		// 0 (three rows), so the test switches to segment 1 again to see the order.
		shadowOf(main).receiveResult(started.intent, shadowOf(appraise).getResultCode(), shadowOf(appraise).getResultIntent());
		awaitRows(3);
		segment(1);
		awaitRows(5);
		row = row(2);
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_evaluate).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.btn_evaluate).getVisibility());
		// The item is read through the header-wrapped adapter at header count plus 2, the same
		// order 50010 as before.
		JSONObject rated = (JSONObject) list.getAdapter().getItem(list.getHeaderViewsCount() + 2);
		assertEquals("50010 4 司机很准时", rated.getString("orderid") + " " + rated.getInt("comment_score") + " "
				+ rated.getString("comment_content"));	// what the backend keeps
	}
}
