/*
 * Reloads the share page through ShareWebActivity.loadShareUrl on click, but only when the loading
 * helper reports state 2; clicks in other states do nothing.
 */
package com.renmera.activity;

import android.view.View;

class ShareWebRetryListener implements View.OnClickListener {
  final ShareWebActivity shareWebActivity;

  ShareWebRetryListener(ShareWebActivity shareWebActivity) {
    this.shareWebActivity = shareWebActivity;
  }

  @Override
  public void onClick(View v) {
    int state = shareWebActivity.loadingHelper.getState();
    switch (state) {
      // 状态为 2 时重新加载
      case 2:
        shareWebActivity.loadShareUrl();
        break;

      default:
        break;
    }
  }
}
