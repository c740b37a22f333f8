/*
 * Phone-number login screen. onCreate inflates the layout, binds views, wires listeners, then may
 * override the title and prompt from a StringPair extra. Asking for a code validates the trimmed
 * number, shows a loading dialog that cannot be cancelled, and starts a SignedPostTask; its
 * MsgCodeCallback resets the dialog and reports the outcome by toast. Submission goes to
 * LogInSubmitListener. Fields such as loadingDialog are package-private so helper classes like
 * LoginCallback can reach them through the activity.
 */
package com.renmera.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.android.lib.util.commons.StringUtils;
import com.renmera.data.model.ResponseResult;
import com.renmera.dialog.RequestDialog;
import com.renmera.model.StringPair;
import com.renmera.task.BaseRequestTask;
import com.renmera.task.SignedPostTask;
import com.renmera.util.UiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号 + 短信验证码登录
 */
public class LogInActivity extends BaseActivity {
	/** 触摸时收起软键盘 */
	public static final View.OnTouchListener blankTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// getSystemService can return null, so the keyboard is hidden only when the manager
			// exists.
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			// Returning false leaves the touch unconsumed, so a click listener on the same view,
			// such as back_layout's, still fires.
			return false;
		}
	};

	EditText phoneEdit;
	EditText msgCodeEdit;
	ImageButton clearButton;
	Animation shakeAnimation;
	RequestDialog loadingDialog;
	SignedPostTask loginRequest;
	private SignedPostTask codeRequest;
	private TextView titleText;
	private TextView promptText;
	private Button getCodeButton;
	private Button submitButton;
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();
		initListeners();
		// Runs after initViews because it writes to titleText and promptText. Without the extra,
		// the layout's own texts stay.
		StringPair pair = (StringPair) getIntent().getSerializableExtra("webkey");
		if (pair != null) {
			titleText.setText(pair.getTitle());
			promptText.setText(pair.getText());
		}
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.txt_head);
		promptText = (TextView) findViewById(R.id.message_hint);
		phoneEdit = (EditText) findViewById(R.id.edt_phonecode);
		msgCodeEdit = (EditText) findViewById(R.id.edt_msgcode);
		clearButton = (ImageButton) findViewById(R.id.btn_clear);
		clearButton.setVisibility(View.INVISIBLE);
		getCodeButton = (Button) findViewById(R.id.btn_getmsgcode);
		submitButton = (Button) findViewById(R.id.btn_login);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		loadingDialog = new RequestDialog(this);
		// The dialog ignores Back and outside touches; each response callback calls reset on it
		// instead.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initListeners() {
		// One LogInClickListener class serves both the back area and the code button, branching on
		// view id.
		backLayout.setOnClickListener(new LogInClickListener());
		backLayout.setOnTouchListener(blankTouchListener);
		getCodeButton.setOnClickListener(new LogInClickListener());
		clearButton.setOnClickListener(new PhoneClearListener(this));
		phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
		submitButton.setOnClickListener(new LogInSubmitListener(this));
	}

	final class LogInClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_layout:
				finish();
				// Applied right after finish so the closing animation replaces the default one.
				UiUtil.overrideTransition(LogInActivity.this, R.anim.slide_in_left,
						R.anim.slide_out_left);
				break;
			case R.id.btn_getmsgcode:
				// Trimmed before validation, so spaces around an otherwise valid 11-digit number
				// are accepted.
				String phoneString = phoneEdit.getText().toString().trim();
				if (!StringUtils.isMobileNumber(phoneString)) {
					phoneEdit.requestFocus();
					phoneEdit.startAnimation(shakeAnimation);
					UiUtil.showToast(LogInActivity.this, "请填写正确的手机号");
				} else {
					loadingDialog.showLoadingMessage("请稍后...");
					Map<Object, Object> params = new HashMap<Object, Object>();
					params.put("mobile", phoneString);
					codeRequest = new SignedPostTask(LogInActivity.this,
							"https://passport.example/mclientmobilereglogingetmobilecode", params,
							new MsgCodeCallback());
					// The request data travels in the params map; the task itself is started with
					// an empty String array.
					codeRequest.start(new String[0]);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Callback for the code request; it resets the dialog before any toast is shown.
	 */
	final class MsgCodeCallback implements BaseRequestTask.ResultCallback {
		@Override
		public void onResponse(ResponseResult result) {
			loadingDialog.reset();
			// A null result is treated as a network failure, code 0 as success, and any other code
			// shows the server's own message.
			if (result == null) {
				UiUtil.showToast(LogInActivity.this, "网络连接失败，请检查您的网络");
			} else if (result.getCode() == 0) {
				msgCodeEdit.requestFocus();
				UiUtil.showToast(LogInActivity.this, "验证码已发送，请注意查收");
			} else {
				UiUtil.showToast(LogInActivity.this, result.getCodeMsg());
			}
		}
	}
}
