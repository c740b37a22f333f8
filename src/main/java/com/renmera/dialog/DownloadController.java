/*
 * Runs a software update download behind a ProgressDialog. startDownload resets the UpdateInfo
 * counters, shows the dialog, wires its buttons, and starts a DownloadThread and a one-second
 * Timer. The timer's ProgressTimerTask computes speed and posts message 5, and ProgressHandler
 * rewrites the dialog's labels and bar from it. DownloadThread posts 1 when downloadedBytes
 * reaches a positive contentLength; ProgressHandler then closes the dialog and calls onSuccess,
 * while message 3 stops the timer and calls onFailure. The listeners, task and thread all share
 * this controller's updateInfo, progressDialog, timer and listener, so setListener has to be
 * called before startDownload.
 */
package com.renmera.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.renmera.activity.R;
import com.renmera.data.model.UpdateInfo;
import com.renmera.util.NetworkUtil;
import com.renmera.util.UiUtil;

import java.text.DecimalFormat;
import java.util.Timer;

public class DownloadController {
	private Activity activity;
	/**
	 * Shared with the click listeners, timer task and download thread; its downloading flag is
	 * what pause and cancel clear.
	 */
	UpdateInfo updateInfo;
	ProgressDialog progressDialog;
	/**
	 * A new timer is created on each start; success, failure, cancel and stop all cancel it.
	 */
	Timer timer;
	public ProgressHandler progressHandler;
	DownloadListener listener = null;
	/**
	 * Passed to the dialog as its message text; when it is empty, buildLayout hides the message
	 * view.
	 */
	private String initialText = "";

	public DownloadController(Activity activity, UpdateInfo updateInfo) {
		this.activity = activity;
		this.updateInfo = updateInfo;
		progressHandler = new ProgressHandler();
	}

	// Starts the download and shows the progress dialog
	public void startDownload() {
		try {
			if (updateInfo == null) {
				throw new Exception("filebean is null");
			}
      		// Counters are zeroed so the progress figures and DownloadThread's completion test
      		// start from this run, not a previous one.
      		updateInfo.downloadedBytes =0;
			updateInfo.contentLength = 0;
			updateInfo.downloading = true;
			// If a dialog is already showing, only the counters are reset and no thread or timer
			// is started.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(activity,R.style.MyDialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnKeyListener(new BlockingKeyListener(this));
				progressDialog.setMessageText(initialText);
				// show() has to come before the setters below: it runs onCreate, which creates
				// titleView and progressBar, and setTitleText and setMaxProgress touch those views
				// directly.
				progressDialog.show();
				progressDialog.setTitleText("\u8f6f\u4ef6\u5347\u7ea7");
				// 10000 steps let case 5 pass hundredths of a percent, so 50% becomes 5000.
				progressDialog.setMaxProgress(10000);
				progressDialog.setDetailText("\u6b63\u5728\u4e0b\u8f7d" + updateInfo.fileName+ "...");
				progressDialog.okButton.setOnClickListener(new PauseResumeClickListener(this));
				progressDialog.cancelButton.setOnClickListener(new CancelClickListener(this));
				new DownloadThread(progressHandler,updateInfo).start();
				timer = new Timer();
				// Delay 0, period 1000 ms: the task fires at once and then every second, so each
				// tick's byte delta is a per-second speed.
				timer.schedule(new ProgressTimerTask(this), 0, 1000);
			}
		} catch (Exception e) {
			// A null updateInfo, or any exception thrown while setting up, is reported through
			// onFailure with the exception message.
			listener.onFailure(e.getMessage());
		}
	}

	// Updates the dialog from the download's progress, success and failure messages
	class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			// Posted each second by ProgressTimerTask. Example: contentLength 5242880 and
			// downloadedBytes 2621440 give "2.5M/5.0M", percent 50 and bar value 5000.
			case 5:
				DecimalFormat format = new DecimalFormat("##0.0");

				float content = updateInfo.contentLength / 1048576F;
				float downloaded = updateInfo.downloadedBytes / 1048576F;
				String sizeProgress = format.format(downloaded) + "M" + "/"
						+ format.format(content) + "M";
				String downloadedPercent = String
						.valueOf((int) ((downloaded / content) * 100));
				// Integer division: 1536000 bytes/s gives 1500kb/s, and anything under 1024
				// bytes/s shows 0kb/s.
				long speedKb=updateInfo.bytesPerSecond/1024;
				String speed = String.valueOf(Math.round(speedKb)) + "kb/s";
				String time = "---";
				// Remaining time is computed only when the last second moved data, which avoids
				// dividing by zero; for example, 3072000 bytes left at 1536000 bytes/s passes 2.
				if (updateInfo.bytesPerSecond > 0) {
					time = UiUtil
							.formatDuration((updateInfo.contentLength - updateInfo.downloadedBytes)
									/ updateInfo.bytesPerSecond);
				}
				progressDialog.setPercentLabel("\u5df2\u4e0b\u8f7d" + downloadedPercent
						+ "%");
				progressDialog.setSpeedText("\u901f\u5ea6" + speed);
				progressDialog.setTimeText("\u5269\u4f59\u65f6\u95f4" + time);
				progressDialog.setProgressText(sizeProgress);
				// Comes last because setProgress calls refresh, which repaints from the strings
				// set just above.
				progressDialog.setProgress((int) ((downloaded / content) * 100 * 100));
				break;
			// Posted by DownloadThread once downloadedBytes equals a positive contentLength.
			case 1:
				// SUCCESS
				progressDialog.dismiss();
				if (timer != null) {
					timer.cancel();
				}
				listener.onSuccess(updateInfo.saveDir,updateInfo.fileName);
				break;
			case 3:
				// error
				if (timer != null) {
					timer.cancel();
				}
				listener.onFailure("downLoad fail");
				break;

			}
		}
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	// Hides the dialog's bottom buttons when hidden is true
	public void setButtonsHidden(Boolean hidden) {
		// Acts only while the dialog is showing, because bottomLayout exists only after onCreate.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setBottomVisible(!hidden);
		}
	}

	// Stops the download and closes the dialog
	public void stopDownload() {
		try {
			// Does nothing once the activity is finishing, and the dialog is closed only if
			// startDownload got as far as creating the timer.
			if(activity!= null && !activity.isFinishing()){
				updateInfo.downloading = false;
				if (timer != null) {
					timer.cancel();
					progressDialog.dismiss();
				} 
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Download result callbacks.
	 */
	public interface DownloadListener {

		// success
		void onSuccess(String saveDir, String fileName);

		// cancel
		void onCancel();

		// failure
		void onFailure(String error);

	}

	/**
	 * Downloads the file and reports completion.
	 */
	class DownloadThread extends Thread {
		Handler handler;

		public DownloadThread(Handler handler, UpdateInfo bean) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Runs the transfer on this thread, then judges completion from the shared counters; a
			// run that ends with fewer bytes than contentLength posts nothing from here.
			NetworkUtil.downloadFile(activity, updateInfo, handler);
			if (updateInfo.downloadedBytes == updateInfo.contentLength
					&& updateInfo.contentLength > 0) {
				handler.sendEmptyMessage(1);
			}
		}
	}

}
