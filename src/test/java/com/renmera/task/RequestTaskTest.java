package com.renmera.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.StubBackend;

import com.renmera.Screen;
import com.renmera.data.model.ResponseResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's signed requests to the backend: GET through ApiClient.queryApi, POST over https through SignedPostTask. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

	private ResponseResult run(BaseRequestTask task, AtomicReference<ResponseResult> result) {
		task.start(new String[0]);
		Screen.await(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void getAndPostReachTheBackend() {
		StubBackend.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AtomicReference<ResponseResult> found = new AtomicReference<ResponseResult>();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("lat", 39.9087);
		params.put("lng", 116.3975);
		params.put("sid", "");	// empty values are left out
		ResponseResult drivers = run(new MapRequestTask(activity, params, "api/guest/findDrivers", found::set), found);
		assertEquals(drivers.getRawJson(), 0, drivers.getCode());
		assertTrue(drivers.getRawJson(), drivers.getRawJson().contains("20001"));

		AtomicReference<ResponseResult> sent = new AtomicReference<ResponseResult>();
		params = new HashMap<Object, Object>();
		params.put("mobile", "13700000011");
		ResponseResult code = run(new SignedPostTask(activity, "https://passport.example/mclientmobilereglogingetmobilecode", params, sent::set), sent);
		assertEquals(code.getRawJson(), 0, code.getCode());
		assertNotNull(StubBackend.sentCode("13700000011"));
	}
}
