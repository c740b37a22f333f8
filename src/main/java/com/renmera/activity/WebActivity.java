/*
 * Shows one web page chosen by the optional webkey extra: its title fills the header and its text
 * is loaded as the URL. PageClient tracks whether the current load failed. On error it switches
 * the loading overlay to its failure state, and it hides the overlay only when a page finishes
 * without error.
 */
package com.renmera.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmera.dialog.RequestLoadingView;
import com.renmera.model.StringPair;

/**
 * 显示网页（协议、价格表）
 */
public class WebActivity extends BaseActivity {
	RequestLoadingView loadingHelper;
	WebView webView;
	String currentUrl;
	private TextView titleText;
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initViews();
		initListeners();
		StringPair pair = (StringPair) getIntent().getSerializableExtra("webkey");
		// Without the extra nothing is loaded and the overlay is never shown.
		if (pair != null) {
			titleText.setText(pair.getTitle());
			currentUrl = pair.getText();
			loadingHelper.showDefaultLoading();
			webView.loadUrl(currentUrl);
		}
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.txt_head);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		webView = (WebView) findViewById(R.id.web_openurl);
		loadingHelper = new RequestLoadingView(getWindow());
	}

	@Override
	protected void initListeners() {
		backLayout.setOnClickListener(new WebCloseListener(this));
		// Reuses the login screen's touch listener so touching the back area also hides the soft
		// keyboard.
		backLayout.setOnTouchListener(LogInActivity.blankTouchListener);
		loadingHelper.setRetryListener(new WebReloadListener(this));
		webView.setWebViewClient(new PageClient());
	}

	final class PageClient extends WebViewClient {
		/**
		 * Reset at each page start so one failed load does not block later successful ones.
		 */
		private boolean failed;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			failed = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			failed = true;
			loadingHelper.showFailed();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// onPageFinished also fires after an error; the flag keeps the failure view showing in
			// that case.
			if (!failed) {
				loadingHelper.hideLoading();
			}
		}
	}
}
