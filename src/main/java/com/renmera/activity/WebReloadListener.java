/*
 * Click handler that restarts a page load through the loading helper: it shows the default loading
 * view and loads the activity's current URL again.
 */
package com.renmera.activity;

import android.view.View;

class WebReloadListener implements View.OnClickListener {
  final WebActivity webActivity;

  WebReloadListener(WebActivity webActivity) {
    this.webActivity = webActivity;
  }

  @Override
  public void onClick(View v) {
    int state = webActivity.loadingHelper.getState();
    switch (state) {
      // 状态为 2 时重新加载
      case 2:
        webActivity.loadingHelper.showDefaultLoading();
        webActivity.webView.loadUrl(webActivity.currentUrl);
        break;

      // In any other state the click does nothing.
      default:
        break;
    }
  }
}
