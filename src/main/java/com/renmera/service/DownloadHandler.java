/*
 * Applies download outcome messages to the UpgradeApkService's notification and lifecycle. The
 * handler is created while the service is constructed, so its messages run on the service's main
 * thread, including those posted by the background download. Code 10 moves the progress bar and 11
 * opens the package installer for the cached APK. Codes 8, 4 and 9 turn the notification into a
 * tap-to-retry entry and stop the service. It reads and writes the service's notification,
 * notificationManager, progressBar, intent and apkDownloadPath fields directly.
 */
package com.renmera.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.dortefen.android.lib.util.commons.Logger;
import com.renmera.activity.R;

class DownloadHandler extends Handler {

    final UpgradeApkService service;

    DownloadHandler(UpgradeApkService service) {
        this.service = service;
    }


    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 下载进度
            case 10:
                Logger.warn("TAG","" + SystemClock.uptimeMillis());
                // obj carries the percent from ApkDownloader, converted to an int through its
                // string form; the bar maximum is the 100 set in initNotification.
                service.notification.contentView.setProgressBar(R.id.update_pb,
                        service.progressBar.getMax(),
                        Integer.valueOf(String.valueOf(message.obj)),
                        false);
                service.notification.contentView.setTextViewText(
                        R.id.update_bprocess, message.obj + "%");
                // Flags 0 clears the FLAG_AUTO_CANCEL that an earlier error state may have set, so
                // a tap does not dismiss the ongoing download.
                service.notification.flags = 0;
                service.notificationManager.notify(18,
                        service.notification);
                // Drops further queued progress that is already stale.
                removeMessages(10);
                break;

            // 下载完成，开始安装
            case 11:
                Toast.makeText(service, "下载成功，安装中",
                        Toast.LENGTH_SHORT).show();
                Intent broadIntent = new Intent("DOWNLOAD_SUCCESS");
                service.sendBroadcast(broadIntent);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The path is rebuilt from the same directory and download URL the service used,
                // so it matches the file ApkDownloader renamed into place.
                String installfilePath = ApkDownloader.getInstance(ApkStorage.apkDirectory).getCachedFilePath(
                        Uri.parse(service.apkDownloadPath));
                Logger.debug(UpgradeApkService.logTag,"installfilePath " + installfilePath);
                // A file URI with the APK MIME type lets the system offer the package installer.
                // NEW_TASK is required because a Service has no activity task to start into.
                intent.setDataAndType(Uri.parse("file://" + installfilePath),
                        "application/vnd.android.package-archive");
                service.startActivity(intent);
                service.notificationManager.cancel(18);
                service.stopSelf();
                break;

            // 带提示文字的下载错误
            case 8:
                Toast.makeText(service, (String) message.obj, Toast.LENGTH_SHORT).show();
                service.notification.contentView.setTextViewText(R.id.update_bprocess,
                        message.obj + ",点击重试");
                // A tap restarts the service with the last accepted start intent, which repeats
                // the same request. FLAG_ONE_SHOT allows a single use, and FLAG_AUTO_CANCEL
                // removes the notification on tap.
                service.notification.contentIntent = PendingIntent.getService(service, 0, service.intent, PendingIntent.FLAG_ONE_SHOT);
                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notificationManager.notify(18, service.notification);
                service.stopSelf();
                break;

            // Sent when the background task throws; handled the same way as 9.
            case 4:
                Toast.makeText(service, "下载失败，请检查网络",
                        Toast.LENGTH_SHORT).show();
                service.notification.contentView.setTextViewText(
                        R.id.update_bprocess, "请检查网络，下载失败，点击重试");
                service.notification.contentIntent = PendingIntent.getService(
                        service, 0, service.intent,
                        PendingIntent.FLAG_ONE_SHOT);
                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notificationManager.notify(18,
                        service.notification);
                service.stopSelf();
                break;

            // Sent by ApkDownloader after all attempts ended without success.
            case 9:
                Toast.makeText(service, "下载失败，请检查网络",
                        Toast.LENGTH_SHORT).show();
                service.notification.contentView.setTextViewText(
                        R.id.update_bprocess, "请检查网络，下载失败，点击重试");
                service.notification.contentIntent = PendingIntent.getService(
                        service, 0, service.intent,
                        PendingIntent.FLAG_ONE_SHOT);
                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notificationManager.notify(18,
                        service.notification);
                service.stopSelf();
                break;
        }
    }


}
