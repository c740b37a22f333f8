/*
 * Handles a tap on a driver's call button. When the params hold a driver mobile and a stored user
 * exists, it adds the user's id and phone, a source code and a location to the shared params map,
 * then opens the call screen; with no user it may open the login screen instead.
 * OrderResultHandler handles the order request's result: it retries failures through handler and
 * retryTask until retryCount runs out. cancel stops orderSender.
 */
package com.renmera.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.android.lib.util.commons.TaskUtils;
import com.renmera.activity.CallTelActivity;
import com.renmera.activity.LogInActivity;
import com.renmera.activity.R;
import com.renmera.constant.ListPageType;
import com.renmera.data.model.ResponseResult;
import com.renmera.dao.UserDao;
import com.renmera.fragment.DriversListFragment;
import com.renmera.model.StringPair;
import com.renmera.model.UserRecord;
import com.renmera.task.BaseRequestTask;
import com.renmera.task.MapRequestTask;
import com.renmera.util.LogUtil;
import com.renmera.util.PrefsUtil;
import com.renmera.util.UiUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CallTelListener implements View.OnClickListener {

	private final ListPageType pageType;
	final Activity activity;
	final Map<Object, Object> params;
	final String url;
	private UserRecord user;
	/**
	 * Starts at 4 and is replaced with a fresh 4 after a success or after the last failure.
	 */
	private AtomicInteger retryCount = new AtomicInteger(4);
	private boolean loginPromptEnabled = false;
	MapRequestTask orderSender;
	private Handler handler = new Handler();
	private Runnable retryTask = new RetryCallTask(this);
	OrderResultHandler resultHandler;

	public CallTelListener(Activity activity, Map<Object, Object> params,
			String url, boolean loginEnabled, ListPageType pageType) {
		this.activity = activity;
		this.params = params;
		this.url = url;
		this.loginPromptEnabled = loginEnabled;
		this.pageType = pageType;
	}

	/**
	 * Cancels orderSender only while resultHandler is set, then clears it, so a repeated call does
	 * nothing.
	 */
	public void cancel() {
		if (resultHandler != null) {
			TaskUtils.cancelTask(orderSender);
			resultHandler = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception is swallowed, so a failure leaves the click without effect.
		try {
			final String driverMobile = (String) params.get("smobile");
			if (StringUtils.isNotEmpty(driverMobile)) {
				List<UserRecord> userlist = UserDao
						.queryUsers(activity.getContentResolver());
				// Only the first stored user is used; an empty list falls through to the optional
				// login prompt.
				if (userlist.size() > 0) {
					long nowTime = System.currentTimeMillis();
					user = userlist.get(0);
					// These values stay in the shared map, so the failure log and later clicks see
					// them.
					params.put("bid", user.getUserId());
					params.put("bmobile", user.getPhone());
					params.put("mobile", user.getPhone());
					params.put("sor", "3");
					if (DriversListFragment.lastLocation != null) {
						params.put("lat", DriversListFragment.lastLocation
								.getLatitude());
						params.put("lng",
								DriversListFragment.lastLocation.getLongitude());
					} else {
						// 没有位置信息时经纬度传 -1
						params.put("lat", "-1");
						params.put("lng", "-1");
					}
					Intent intent = new Intent(activity, CallTelActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tel", (String) params.get("smobile"));
					// 距上次点击在20分钟（1200000毫秒）以内时 save 置为 1
					if (PrefsUtil.getLong(activity, "click_time") != 0
							&& (nowTime - PrefsUtil.getLong(activity,
									"click_time")) <= 1200000) {
						bundle.putString("save", "1");
					} else {
						bundle.putString("save", "0");
					}
					bundle.putString("url", url);
					// The enriched params reach the call screen through this static setter, not
					// through the bundle.
					CallTelActivity.setExtraParams(params);
					// Saved only after the comparison, so the window is measured from the previous
					// click; for example, a click 600000 ms after the last one sends save "1".
					PrefsUtil.putLong(activity, "click_time", nowTime);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {
					if (loginPromptEnabled) {
						Intent i = new Intent(activity, LogInActivity.class);
						i.putExtra("webkey",
								new StringPair("绑定手机", "为了让司机到达后联系到您，请绑定手机"));
						activity.startActivity(i);
						UiUtil.overrideTransition(activity,
								R.anim.slide_in_right, R.anim.slide_out_right);
					}
				}
			} else {
				UiUtil.showDebugToast(activity, "获取司机手机号错误，无法拨号");
			}
		} catch (Exception e) {
		}
	}

	public class OrderResultHandler implements BaseRequestTask.ResultCallback {

		@Override
		public void onResponse(ResponseResult result) {
			try {
				// A null result or any nonzero code counts as a failure.
				if (result != null && result.getCode() == 0) {
					retryCount = new AtomicInteger(4);
					StatService.onEvent(activity, "callphoneorder",
							pageType.getLabel() + "订单");
				} else {
					String errMsg = null;
					if (result == null) {
						errMsg = "网络连接失败";
					} else {
						errMsg = result.getCodeMsg();
					}
					// From 4, failures yield 3, 2 and 1, each posting a retry 2000 ms later; the
					// fourth failure reaches 0 and logs instead.
					if (retryCount.decrementAndGet() > 0) {
						// 发送失败，延时后再次发送
						handler.postDelayed(retryTask, 2000);
					} else {
						// 重试次数用完：重置计数并记录失败日志
						retryCount = new AtomicInteger(4);
						// The lat and lng logged are those written by the most recent click.
						LogUtil.writeLog("发送订单失败" + ": uid:---"
								+ params.get("sid") + "---" + " umobile"
								+ params.get("smobile") + "---" + "lat:"
								+ params.get("lat") + "----" + "lng："
								+ params.get("lng") + "--" + "错误原因：" + errMsg);
					}
				}
			} catch (Exception e) {
			}
		}
	}

}
