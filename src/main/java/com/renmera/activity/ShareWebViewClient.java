package com.renmera.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.android.lib.util.commons.StringUtils;
import com.renmera.task.MapRequestTask;

class ShareWebViewClient extends WebViewClient {
  final ShareWebActivity shareWebActivity;

  ShareWebViewClient(ShareWebActivity shareWebActivity) {
    this.shareWebActivity = shareWebActivity;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    shareWebActivity.loadingHelper.hideLoading();
    super.onPageFinished(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    shareWebActivity.loadingHelper.showFailed();
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true consumes share links; any other URL returns false, so the WebView loads it
    // itself.
    if (!StringUtils.isBlank(url) && url.startsWith("share:///")) {
      try {
        shareWebActivity.loadingDialog.showLoading();
        String shareUrl = url.substring(8, url.length());
        shareWebActivity.apiTask = new MapRequestTask(shareWebActivity, null, shareUrl, new ShareContentCallback(this));
        shareWebActivity.apiTask.start(new String[0]);
      } catch (Exception e) {
        // Clears the dialog shown above when creating or starting the request throws, so it does
        // not stay up.
        shareWebActivity.loadingDialog.reset();
      }
      return true;
    }
    return false;
  }
}
