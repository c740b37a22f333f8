/*
 * Receives the update-check result for the splash screen. A null result or a non-zero code goes
 * straight to the main screen. Otherwise the info is stored on SplashActivity and its type picks
 * the path: 0 goes on to the main screen, 1 shows a dialog with update and later buttons, and 2
 * shows one with only an update button.
 */
package com.renmera.activity;

import com.renmera.constant.StoragePaths;
import com.renmera.data.model.UpdateInfo;
import com.renmera.dialog.RequestDialog2;
import com.renmera.task.InfoLoadTask;

class VersionCheckCallback implements InfoLoadTask.InfoCallback {
  final SplashVersionCheckTask versionCheckTask;

  VersionCheckCallback(SplashVersionCheckTask versionCheckTask) {
    this.versionCheckTask = versionCheckTask;
  }

  @Override
  public void onResult(UpdateInfo updateInfo) {
    try {
      if (updateInfo == null || updateInfo.getCode() != 0) {
        versionCheckTask.splashActivity.goToMain();
        return;
      }
      // The fixed file name and save dir are set before storing, because ApkDownloadCallback
      // builds the installer path from these two fields.
      updateInfo.fileName = "update_guest.apk";
      updateInfo.saveDir = StoragePaths.userDir;
      versionCheckTask.splashActivity.updateInfo = updateInfo;

      final String fileUrl = updateInfo.getUrl();
      if (updateInfo.getType() == 0) {
        versionCheckTask.splashActivity.goToMain();
      } else if (updateInfo.getType() == 1) {
        // 弹出是否更新对话框
        if (versionCheckTask.splashActivity.dialog == null) {
          try {
            // The dialog is cached on SplashActivity; if one already exists it is shown as is,
            // with the buttons it was built with.
            versionCheckTask.splashActivity.dialog = new RequestDialog2.Builder(versionCheckTask.splashActivity)
                .setTitleCentered("提示")
                .setMessage("发现新的软件版本,建议您立即更新.")
                .setPositiveButton("马上更新", new UpdateNowListener(this, fileUrl))
                .setNegativeButton("以后再说", new UpdateLaterListener(this)).create();
          } catch (Exception e) {
          }
          versionCheckTask.splashActivity.dialog.show();
        } else {
          versionCheckTask.splashActivity.dialog.show();
        }
      } else if (updateInfo.getType() == 2) {
        // 强制更新提醒框（没有取消选项）
        if (versionCheckTask.splashActivity.dialog == null) {
          try {
            // There is no negative button here, so the dialog offers no way to skip the update.
            versionCheckTask.splashActivity.dialog = new RequestDialog2.Builder(versionCheckTask.splashActivity)
                .setTitleOptions("提示", 1, false, 0)
                .setMessage("发现新的软件版本,您必须立即更新.")
                .setPositiveButton("马上更新", new ForcedUpdateListener(this, fileUrl)).create();
          } catch (Exception e) {
          }
          versionCheckTask.splashActivity.dialog.show();
        } else {
          versionCheckTask.splashActivity.dialog.show();
        }
      }

    } catch (Exception e) {
    }
  }
}
