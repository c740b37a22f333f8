/*
 * Promotion page whose URL and header title come from the webkey StringPair extra. onCreate sets
 * the layout, binds views and listeners, then loads the URL behind a loading overlay. The web
 * client and the close, retry and cancel listeners are each handed this activity. share forwards a
 * JSON string to ShareMainActivity with an empty second argument.
 */
package com.renmera.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renmera.dialog.RequestDialog;
import com.renmera.dialog.RequestLoadingView;
import com.renmera.model.StringPair;
import com.renmera.share.ShareMainActivity;
import com.renmera.task.MapRequestTask;

/**
 * 推广页：加载推广网页，页面里的 share:/// 链接先取分享内容再分享
 */
public class ShareWebActivity extends BaseActivity {

	RequestLoadingView loadingHelper;
	RequestDialog loadingDialog;
	MapRequestTask apiTask;
	private WebView webView;
	private TextView titleText;
	private View backView;
	private String shareUrl;

	@Override
	protected void initViews() {
		super.initViews();
		// Requires the webkey extra: its text is the page URL and its title fills the header.
		StringPair pair = (StringPair) getIntent().getSerializableExtra("webkey");
		shareUrl = pair.getText();
		titleText = (TextView) findViewById(R.id.txt_head);
		titleText.setText(pair.getTitle());
		backView = findViewById(R.id.back_layout);
		webView = (WebView) findViewById(R.id.web_openurl);
		// The overlay is attached to the window, and its retry listener is set in initListeners.
		loadingHelper = new RequestLoadingView(getWindow());
		loadingDialog = new RequestDialog(this);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new ShareWebCloseListener(this));
		loadingHelper.setRetryListener(new ShareWebRetryListener(this));
		loadingDialog.setOnCancelListener(new ShareWebCancelListener(this));
		webView.setWebViewClient(new ShareWebViewClient(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initViews();
		initListeners();
		loadShareUrl();
	}

	void loadShareUrl() {
		// The overlay is shown before each load call, including any later call of this method.
		loadingHelper.showDefaultLoading();
		webView.loadUrl(shareUrl);
	}

	void share(String shareJson) {
		ShareMainActivity.start(this, shareJson, "");
	}
}
