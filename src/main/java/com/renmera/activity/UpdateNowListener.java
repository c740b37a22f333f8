/*
 * Handles the optional-update button. With a non-empty download URL it starts the download with
 * false, where the forced dialog passes true, and dismisses the dialog. An empty URL gives an
 * error toast, closes the dialog and goes to the main screen.
 */
package com.renmera.activity;

import android.content.DialogInterface;

import com.dortefen.android.lib.util.commons.StringUtils;
import com.renmera.util.UiUtil;

/**
 * 更新提醒框“马上更新”按钮
 */
class UpdateNowListener implements DialogInterface.OnClickListener {
  /**
   * Reaches SplashActivity through this callback's versionCheckTask.
   */
  final VersionCheckCallback versionCallback;
  final String downloadUrl;

  UpdateNowListener(VersionCheckCallback versionCallback, String fileUrl) {
    this.versionCallback = versionCallback;
    this.downloadUrl = fileUrl;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (!StringUtils.isEmpty(downloadUrl)) {
      versionCallback.versionCheckTask.splashActivity.startDownload(false);
      versionCallback.versionCheckTask.splashActivity.dialog.dismiss();
      return;
    }
    UiUtil.showToast(versionCallback.versionCheckTask.splashActivity, "很抱歉，下载地址错误，升级失败");
    versionCallback.versionCheckTask.splashActivity.dialog.dismiss();
    versionCallback.versionCheckTask.splashActivity.goToMain();
  }
}
