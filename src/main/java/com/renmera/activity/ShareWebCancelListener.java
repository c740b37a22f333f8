/*
 * Cancel handler for the share page's loading dialog that stops the share content request if one
 * is pending and drops the reference, so it is not cancelled twice.
 */
package com.renmera.activity;

import android.content.DialogInterface;

import com.dortefen.android.lib.util.commons.TaskUtils;

class ShareWebCancelListener implements DialogInterface.OnCancelListener {
  final ShareWebActivity shareWebActivity;

  ShareWebCancelListener(ShareWebActivity shareWebActivity) {
    this.shareWebActivity = shareWebActivity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    try {
      if (shareWebActivity.apiTask != null) {
        TaskUtils.cancelTask(shareWebActivity.apiTask);
        shareWebActivity.apiTask = null;
      }
    } catch (Exception e) {
    }
  }
}
