/*
 * Runs in-app update work as a started service. Each start carries a work_style extra: 1 queries
 * the API for version info, and 2 downloads an APK from the apk_down_path URL with an optional
 * md5. While the check or download task is still running, a new start only shows a Toast.
 * Downloads run on a DownloadApkTask through the shared ApkDownloader with three attempts, and
 * every outcome comes back as a message to DownloadHandler, which updates the notification built
 * in onCreate and stops the service. A finished version check also stops the service.
 */
package com.renmera.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dortefen.android.lib.util.commons.GlobalConfig;
import com.dortefen.android.lib.util.commons.Logger;
import com.dortefen.android.lib.util.commons.TagUtils;
import com.dortefen.android.lib.util.storage.StorageUtils;
import com.renmera.activity.R;
import com.renmera.api.ApiClient;
import com.renmera.application.RenmeRaApplication;
import com.renmera.data.model.UpdateInfo;

import java.io.File;

/**
 * 检查更新服务
 */
public class UpgradeApkService extends Service {

    static final String logTag = TagUtils.buildTag(UpgradeApkService.class);
    /**
     * Created during construction, so it is bound to the main thread's looper; the download thread
     * posts to it.
     */
    public Handler handler = new DownloadHandler(this);

    /**
     * Used only for its maximum, 100, when DownloadHandler sets the notification progress.
     */
    ProgressBar progressBar;
    String apkDownloadPath;
    private String appChannel;
    private String appVersion;
    private String productId;
    /**
     * The last accepted start intent, reused by DownloadHandler as the retry action.
     */
    Intent intent;
    Notification notification;
    NotificationManager notificationManager;

    private CheckUpdateTask checkTask;
    private DownloadApkTask downloadTask;

    private boolean showToast = true;
    private boolean flag = false;

    /**
     * An existing finished file skips straight to install via code 11. Otherwise the notification
     * is shown, and the download starts only when external storage is mounted with at least 10 MB
     * free. Each failure sends code 8 with its text, which DownloadHandler shows and turns into a
     * retry prompt.
     */
    private void startDownload(Intent intent) {
        String url = intent.getStringExtra("apk_down_path");
        String md5Value = intent.getStringExtra("md5");
        apkDownloadPath = url;
        ApkDownloader downloader = ApkDownloader.getInstance(ApkStorage.apkDirectory);
        String fileName = downloader.getFileName(Uri.parse(url));
        File file = downloader.getFile(fileName);
        if (file.exists()) {
            handler.obtainMessage(11).sendToTarget();
        } else {
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent for this service take this
            // intent's extras.
            notification.contentIntent = PendingIntent.getService(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.flags = 0;
            notificationManager.notify(18, notification);
            clearDownloadTask();
            String storageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                long availableMb = StorageUtils.getAvailableSizeMb(Environment.getExternalStorageDirectory());
                if (availableMb < 10) {
                    handler.obtainMessage(8, "Sdcard的容量不足10M,下载失败").sendToTarget();
                } else {
                    downloadTask = new DownloadApkTask();
                    downloadTask.execute(url, md5Value);
                }
            } else {
                handler.obtainMessage(8, "没有Sdcard,下载失败").sendToTarget();
            }
        }

    }

    private void startCheckUpdate(Intent intent, boolean flag) {
        Logger.debug("TAG", "-------startCheckUpdate--???");
        // show_toast defaults to true; the flag argument is only stored.
        showToast = intent.getBooleanExtra("show_toast", true);
        this.flag = flag;

        clearCheckTask();
        checkTask = new CheckUpdateTask();
        checkTask.execute();

        if (showToast) {
            Toast.makeText(this, "检查中...,请稍等", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    private boolean isRunning(AsyncTask task) {
        // A task counts as running from creation until it finishes, including while pending; a
        // null reference means there is no task.
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    private void initNotification() {

        // The layout is inflated only to obtain a ProgressBar holding the maximum; the visible
        // notification uses RemoteViews built from the same layout.
        progressBar = (ProgressBar) LayoutInflater.from(this).inflate(R.layout.menu_update_notification, null)
                .findViewById(R.id.update_pb);
        progressBar.setMax(100);
        notification = new Notification(R.drawable.icon_common, "正在下载中...",
                System.currentTimeMillis());
        notification.contentView = new RemoteViews(getApplication()
                .getPackageName(), R.layout.menu_update_notification);
        notification.contentView.setTextViewText(R.id.update_tv,
                getResources().getString(R.string.app_name));
        notification.contentView.setImageViewResource(
                R.id.notifition_update_imageView, R.drawable.icon);
        notification.icon = R.drawable.icon_common;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void clearDownloadTask() {
        // Only drops the reference; a task is not cancelled.
        downloadTask = null;
    }

    private void clearCheckTask() {
        checkTask = null;
    }


    private class DownloadApkTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            return downloadApk(params);
        }

        protected Void downloadApk(String... params) {
            String url = params[0];
            String md5Value = params[1];
            try {
                ApkDownloader downloader = ApkDownloader.getInstance(ApkStorage.apkDirectory);
                Logger.debug("TAG", "~~~" + url);
                // Three attempts. ApkDownloader reports progress and outcome to handler itself, so
                // this task returns nothing.
                downloader.download(Uri.parse(url), handler, 3,
                        UpgradeApkService.this, md5Value);
            } catch (Exception e) {
                // Unexpected exceptions become code 4, so the notification still ends in a retry
                // state.
                Logger.info(logTag, "the down apk error ", e);
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
            }
            return null;
        }
    }

    public class CheckUpdateTask extends AsyncTask<String, Void, UpdateInfo> {
        private Exception error;

        @Override
        protected UpdateInfo doInBackground(String... params) {
            return checkUpdate(params);
        }

        @Override
        protected void onPostExecute(UpdateInfo result) {
            onCheckFinished(result);
        }


        protected UpdateInfo checkUpdate(String... params) {
            RenmeRaApplication application = (RenmeRaApplication) getApplication();
            ApiClient apiClient = application.getApi();
            try {
                // Any failure is kept in error and yields null.
                return apiClient.checkVersion();
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        protected void onCheckFinished(UpdateInfo model) {
            // The service stops once the check ends, whatever the result.
            UpgradeApkService.this.stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appChannel = GlobalConfig.appChannel;
        appVersion = GlobalConfig.appVersion;
        productId = getResources().getString(R.string.dumpcatcher_product_id);
        initNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only one task runs at a time: a running check or download turns the new start into a
        // Toast and leaves this.intent unchanged.
        if (isRunning(checkTask)) {

            Logger.debug("update", "checking update");
            Toast.makeText(this, "检查中...,请稍等", Toast.LENGTH_SHORT).show();

        } else if (isRunning(downloadTask)) {
            Toast.makeText(this, "正在下载中...,请稍等", Toast.LENGTH_SHORT).show();
        } else {
            this.intent = intent;
            // A missing or unknown work_style starts no work.
            int style = intent.getIntExtra("work_style", 0);
            boolean flag = intent.getBooleanExtra("flag", true);
            switch (style) {
                case 1:
                    Logger.debug("update", "start to check update");
                    startCheckUpdate(intent, flag);
                    break;
                case 2:
                    startDownload(intent);
                    break;
            }
        }

        // With START_NOT_STICKY, the system does not recreate the service for these starts if the
        // process is killed.
        return START_NOT_STICKY;
    }

}
