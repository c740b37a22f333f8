/*
 * Receives the share content fetched for a share link: a null reply or a non-zero code shows a
 * failure toast, and otherwise the raw JSON goes to the activity's share method.
 */
package com.renmera.activity;

import com.renmera.data.model.ResponseResult;
import com.renmera.task.BaseRequestTask;
import com.renmera.util.UiUtil;

class ShareContentCallback implements BaseRequestTask.ResultCallback {
  final ShareWebViewClient shareWebViewClient;

  ShareContentCallback(ShareWebViewClient shareWebViewClient) {
    this.shareWebViewClient = shareWebViewClient;
  }

  @Override
  public void onResponse(ResponseResult result) {
    // Cleared first so the dialog closes on every outcome.
    shareWebViewClient.shareWebActivity.loadingDialog.reset();
    try {
      if (result == null || result.getCode() != 0) {
        UiUtil.showDebugToast(shareWebViewClient.shareWebActivity, "获取分享内容失败");
        return;
      }
      shareWebViewClient.shareWebActivity.share(result.getRawJson());
    } catch (Exception e) {
    }
  }
}
