/*
 * Reacts to the outcome of the splash screen's APK download. A cancel or a failure moves on to the
 * main screen. Success hands the saved file to the system package installer and closes the splash
 * screen.
 */
package com.renmera.activity;

import android.content.Intent;
import android.net.Uri;

import com.renmera.dialog.DownloadController;
import com.renmera.util.UiUtil;

import java.io.File;

class ApkDownloadCallback implements DownloadController.DownloadListener {

  final SplashActivity splashActivity;

  ApkDownloadCallback(SplashActivity splashActivity) {
    this.splashActivity = splashActivity;
  }

  @Override
  public void onCancel() {
    splashActivity.goToMain();
  }

  @Override
  public void onFailure(String error) {
    splashActivity.downloadController.stopDownload();
    UiUtil.showToast(splashActivity, "下载失败，请您检查网络连接");
    splashActivity.goToMain();
  }

  @Override
  public void onSuccess(String saveDir, String fileName) {
    splashActivity.downloadController.stopDownload();
    Uri uri = Uri.fromFile(new File(splashActivity.updateInfo.saveDir + File.separator
        + splashActivity.updateInfo.fileName));
    Intent intent = new Intent();

    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    splashActivity.startActivity(intent);
    splashActivity.finish();
  }
}
