/*
 * Picker screen for a phone number passed in the "tel" extra; a "save" extra of "0" hides the call
 * row and its divider line. Three click listeners handle close, the call row and the dial row.
 * CallResultListener handles request results with a retry budget. Success resets the budget, and
 * each failure posts retryRunnable after two seconds until the budget runs out. Then the failure
 * is logged with values from the static extraParams.
 */
package com.renmera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmera.data.model.ResponseResult;
import com.renmera.task.BaseRequestTask;
import com.renmera.task.MapRequestTask;
import com.renmera.util.LogUtil;
import com.dortefen.android.lib.util.commons.TaskUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CallTelActivity extends BaseActivity {

	private LinearLayout callLayout;
	private LinearLayout driverLayout;
	String tel;
	private Button cancelButton;
	private TextView telText;
	CallResultListener resultListener;
	MapRequestTask mapTask;
	/**
	 * Starts at 4; failures count it down, giving three delayed retries before the fourth
	 * consecutive failure is logged.
	 */
	private AtomicInteger retryCount = new AtomicInteger(4);
	Handler handler = new Handler();
	Runnable retryRunnable = new CallTelLoadTask(this);
	private String saveFlag;
	String url;
	/**
	 * Static, so it is shared by every instance and keeps the last map passed to setExtraParams.
	 */
	static Map<Object, Object> extraParams;
	private TextView lineView;
	public static void setExtraParams(Map<Object, Object> params) {
		CallTelActivity.extraParams = params;
	}

	@Override
	protected void initViews() {
		super.initViews();
		Bundle bundle = this.getIntent().getExtras();
		this.tel = bundle.getString("tel");
		this.saveFlag = bundle.getString("save");
		this.url = bundle.getString("url");

		cancelButton = (Button) findViewById(R.id.cancelcancel);
		telText = (TextView) findViewById(R.id.tel_num);
		telText.setText(tel);
		callLayout = (LinearLayout) findViewById(R.id.call_tel);
		driverLayout = (LinearLayout) findViewById(R.id.tel_diver);
		lineView = (TextView) findViewById(R.id.line);
		if ("0".equals(this.saveFlag)) {
			callLayout.setVisibility(LinearLayout.GONE);
			lineView.setVisibility(TextView.GONE);
			driverLayout.setBackgroundResource(R.drawable.whiteselector);
		} else {
			driverLayout.setBackgroundResource(R.drawable.bg_call_dirver);
		}

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		cancelButton.setOnClickListener(new CallTelCloseListener(this));
		callLayout.setOnClickListener(new CallTelOrderListener(this));
		driverLayout.setOnClickListener(new CallTelDialListener(this));
	}

	/**
	 * Cancels mapTask only while a listener is set, then drops the listener so a repeat call does
	 * nothing.
	 */
	public void cancelCall() {
		if (this.resultListener != null) {
			TaskUtils.cancelTask(mapTask);
			resultListener = null;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_select);
		initViews();
		initListeners();
	}


	public class CallResultListener implements BaseRequestTask.ResultCallback {

	

		@Override
		public void onResponse(ResponseResult result) {
			try {
				if (result != null && result.getCode() == 0) {
					retryCount = new AtomicInteger(4);
				} else {
					String msg = null == result ? "网络连接失败" : result
							.getCodeMsg();
					// Trace: 4→3, 3→2 and 2→1 each schedule a retry; 1→0 logs and resets to 4.
					if (retryCount.decrementAndGet() > 0) {
						handler.postDelayed(retryRunnable, 2 * 1000);
					} else {
						retryCount = new AtomicInteger(4);
						// If extraParams is null this throws and the empty catch drops the log
						// line.
						LogUtil.writeLog("发送订单失败: uid:---"
								+ extraParams.get("sid") + "--- umobile"
								+ extraParams.get("smobile") + "---lat:"
								+ extraParams.get("lat") + "----lng："
								+ extraParams.get("lng") + "--错误原因：" + msg);
					}
				}
			} catch (Exception e) {

			}
		}

	}
}
