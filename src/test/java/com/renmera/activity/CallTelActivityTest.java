package com.renmera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renmera.Screen;
import com.renmera.application.RenmeRaApplication;
import com.renmera.dao.UserDao;
import com.renmera.model.UserRecord;
import com.renmera.task.MapRequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calling a driver from the drivers list while logged in as 13700000001: CallTelActivity dials and files the order. */
@RunWith(RobolectricTestRunner.class)
public class CallTelActivityTest {

	private MainActivity main;

	/** The orders of 13700000001 at the backend, newest first, read through the app's ApiClient. */
	public static JSONArray orders() throws Exception {
		// pagesize 100 fetches up to 100 orders in one page, so the counts taken before and after
		// a call can be compared.
		Map<Object, Object> p = new HashMap<Object, Object>();
		p.put("mobile", "13700000001");
		p.put("pagesize", "100");
		return (JSONArray) ((RenmeRaApplication) RuntimeEnvironment.getApplication()).getApi()
				.queryApi(p, "api/guest/order/list").getData().nextValue();
	}

	@Before
	public void openDriversList() {
		Screen.await(() -> true);
		UserDao.saveUser(RuntimeEnvironment.getApplication().getContentResolver(), new UserRecord("10999", "13700000001", "1"));
		// System properties are process-wide, so tearDown clears this one after each test.
		System.setProperty("stub.location", "39.9087,116.3975");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.driver_list);
		// Both conditions are needed: the list must be shown and must have a row, since
		// callNearest reads row 0.
		Screen.await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
	}

	@After
	public void tearDown() {
		System.clearProperty("stub.location");
	}

	/** Taps the call button of the nearest driver (张师傅) and opens the CallTelActivity that it starts. */
	private CallTelActivity callNearest(String save) {
		((ListView) main.findViewById(R.id.driver_list)).getChildAt(0).findViewById(R.id.btn_phone).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CallTelActivity.class.getName(), intent.getComponent().getClassName());
		// The two tests pair save "0" with a hidden call_tel button and save "1" with a visible
		// one.
		assertEquals(save, intent.getStringExtra("save"));
		return Robolectric.buildActivity(CallTelActivity.class, intent).setup().get();
	}

	private JSONObject awaitOrder(CallTelActivity call, int before) throws Exception {
		// The order is filed through mapTask, so its FINISHED status marks when the backend holds
		// the new order. The newest order is at index 0.
		Screen.await(() -> call.mapTask != null && call.mapTask.getStatus() == MapRequestTask.TaskStatus.FINISHED);
		JSONArray orders = orders();
		assertEquals(before + 1, orders.length());
		return orders.getJSONObject(0);
	}

	@Test
	public void callingADriverDialsHimAndFilesAnOrder() throws Exception {
		int before = orders().length();
		CallTelActivity call = callNearest("0");
		assertTrue(Screen.texts(call).startsWith("13900000001\n取消\n"));
		assertEquals(View.GONE, call.findViewById(R.id.call_tel).getVisibility());	// no 400 option on a first call
		call.findViewById(R.id.tel_diver).performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13900000001", dial.getAction() + " " + dial.getData());
		assertTrue(call.isFinishing());
		JSONObject order = awaitOrder(call, before);
		// The client location echoes the stub.location property 39.9087,116.3975, written with
		// five decimals.
		assertEquals("20001 张师傅 39.90870,116.39750", order.getString("sid") + " " + order.getString("driver_name")
				+ " " + order.getString("clientlocal"));
	}

	@Test
	public void aSecondCallWithinTwentyMinutesOffersThe400LineWhichFilesA400Order() throws Exception {
		int before = orders().length();
		// The first call is finished without dialing, yet the test expects the next tap on the
		// same row to carry save "1".
		callNearest("0").finish();
		CallTelActivity call = callNearest("1");
		assertEquals(View.VISIBLE, call.findViewById(R.id.call_tel).getVisibility());
		call.findViewById(R.id.call_tel).performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:4000000000", dial.getAction() + " " + dial.getData());
		JSONObject order = awaitOrder(call, before);
		// awaitOrder still expects exactly one new order across both calls, and that order has no
		// named driver.
		assertEquals("待派司机 39.90870,116.39750", order.getString("driver_name") + " " + order.getString("clientlocal"));
	}
}
