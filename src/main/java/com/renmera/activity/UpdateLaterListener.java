/*
 * Reaches the splash activity through the version callback and its check task, and dismisses the
 * dialog before moving to the main screen.
 */
package com.renmera.activity;

import android.content.DialogInterface;

/**
 * 更新提醒框“以后再说”按钮：关闭对话框并进入主界面
 */
class UpdateLaterListener implements DialogInterface.OnClickListener {
  final VersionCheckCallback versionCallback;

  UpdateLaterListener(VersionCheckCallback versionCallback) {
    this.versionCallback = versionCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    versionCallback.versionCheckTask.splashActivity.dialog.dismiss();
    versionCallback.versionCheckTask.splashActivity.goToMain();
  }
}
