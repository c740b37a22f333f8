/*
 * Screen for rating an order: the user types a comment and picks one of five star images, then
 * submits both with the order id. onCreate inflates the layout and runs initViews, then
 * initListeners, which builds the stars and wires the submit button and the loading dialog's back
 * key. Last, readOrderId copies the "orderid" intent extra. submitComment checks the text, the
 * score, the stored first user and the order id, then posts a signed request whose answer goes to
 * AppraiseResultCallback, showing loadingDialog just before that request starts.
 */
package com.renmera.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmera.dao.UserDao;
import com.renmera.dialog.RequestDialog;
import com.renmera.model.UserRecord;
import com.renmera.task.SignedPostTask;
import com.renmera.util.UiUtil;
import com.dortefen.android.lib.util.commons.TaskUtils;

import java.util.HashMap;
import java.util.Map;

public class AppraiseActivity extends BaseActivity {
	LinearLayout imageLayout;
	EditText contentEdit;
	private Button submitButton;
	/**
	 * Zero stands for no rating picked; submitComment refuses to send while it is still 0.
	 */
	int score = 0;
	RequestDialog loadingDialog;
	SignedPostTask commentTask;
	private String orderId;
	private LinearLayout backLayout;

	private TextView titleView;
	/**
	 * Any failure leaves orderId null, which submitComment then rejects through its isEmpty check
	 * instead of posting.
	 */
	private void readOrderId() {
		try {
			this.orderId = this.getIntent().getStringExtra("orderid");
		} catch (Exception e) {

		}
	}

	final void submitComment() {
		try {

			String content = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				UiUtil.showDebugToast(this, "请输入评价内容");
				return;
			}
			if(0 == score) {
				UiUtil.showDebugToast(this, "请选择评价级别");
				return;
			}

			UserRecord record = UserDao.getFirstUser(getContentResolver());

			// A missing user jumps to the catch block, which resets the dialog and shows the same
			// message as a missing order id.
			if (record == null) {
				throw new Exception();
			}
			if (TextUtils.isEmpty(record.getUserId())||TextUtils.isEmpty(orderId)) {
				UiUtil.showDebugToast(this, "未获取到订单信息，请退出再次评价");
				return;
			}
			this.loadingDialog.showLoading();
			// Only one comment request is kept: any earlier one is cancelled before the new task
			// replaces it.
			if (commentTask != null) {
				TaskUtils.cancelTask(commentTask);
				commentTask = null;
			}

			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("content", content);
			params.put("score", String.valueOf(score));
			params.put("order_id", orderId);
			params.put("uid", UserDao.getFirstUser(getContentResolver())
					.getUserId());
			params.put("mobile", UserDao.getFirstUser(getContentResolver())
					.getPhone());
			commentTask = new SignedPostTask(this,
					"http://api.example/api/guest/comment/creat", params,
					new AppraiseResultCallback(
							this));
			commentTask.execute(new String[0]);
		} catch (Exception e) {
			this.loadingDialog.reset();
			UiUtil.showDebugToast(this, "未获取到订单信息，请退出再次评价");
		}
	}

	/**
	 * Returns true when content is null or empty, or equals any entry of compare; e.g. ("b",
	 * {"a","b"}) gives true and ("c", {"a"}) gives false. A null compare with non-empty content
	 * throws inside the try and yields false.
	 */
	public Boolean containsString(String content, String[] compare) {
		try {
			
			if(!TextUtils.isEmpty(content))
			{
				for(String st: compare) {
					if(content.equals(st))return true;
				}
			}else {
				return true;
			}
			return false;
		} catch (Exception e) {
			
		}
		return false;
	}

	@Override
	protected void initViews() {

		titleView = (TextView) findViewById(R.id.txt_head);
		imageLayout = (LinearLayout) findViewById(R.id.layout_img);
		contentEdit = (EditText) findViewById(R.id.edt_content);
		submitButton = (Button) findViewById(R.id.btn_submit);
		this.loadingDialog = new RequestDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnTouchListener(LogInActivity.blankTouchListener);
		titleView.setText("评价");

	}

	@Override
	protected void initListeners() {

		// One shared params object with zero width and weight 1 makes the five stars split the row
		// equally.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.weight = 1;
		for (int i = 0; i < 5; i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(param);
			img.setImageDrawable(getResources().getDrawable(
					R.drawable.stardark));
			// The tag holds the star's index, 0 to 4.
			img.setTag(i);
			imageLayout.addView(img);
			img.setOnClickListener(new AppraiseStarClickListener(this));
			backLayout.setOnClickListener(new AppraiseCloseListener(this));
		}
		loadingDialog.setBackInterceptor(new AppraiseCancelListener(this));
		submitButton.setOnClickListener(new AppraiseSubmitListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise);
		// initListeners uses the views and dialog that initViews creates, so this order must stay.
		this.initViews();
		this.initListeners();
		this.readOrderId();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			UiUtil.overrideTransition(this, R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
		return super.onKeyDown(keyCode, event);
	}
	


}
