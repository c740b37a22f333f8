/*
 * Shows the outcome of the share-success report as a debug toast: on failure the server message,
 * or a fixed null message, and a fixed success text when the code is 0.
 */
package com.renmera.activity;

import com.renmera.data.model.ResponseResult;
import com.renmera.task.BaseRequestTask;
import com.renmera.util.UiUtil;

class ShareResultCallback implements BaseRequestTask.ResultCallback {
  final ShareMessageHandler shareHandler;

  ShareResultCallback(ShareMessageHandler shareHandler) {
    this.shareHandler = shareHandler;
  }

  @Override
  public void onResponse(ResponseResult result) {
    if (result == null || result.getCode() != 0) {
      String errorMessage;
      if (result == null) {
        errorMessage = "分享失败为Null";
      } else {
        errorMessage = result.getCodeMsg();
      }
      UiUtil.showDebugToast(shareHandler.activity, errorMessage);
    } else {
      UiUtil.showDebugToast(shareHandler.activity, "分享成功了");
    }
  }
}
