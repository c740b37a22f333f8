/*
 * Each second, on the Timer's own thread, stores the byte delta since the last tick as
 * bytesPerSecond and posts message 5 for ProgressHandler.
 */
package com.renmera.dialog;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	final DownloadController owner;

	ProgressTimerTask(DownloadController controller) {
		owner = controller;
	}

	public void run() {
		owner.updateInfo.bytesPerSecond = owner.updateInfo.downloadedBytes- owner.updateInfo.lastDownloadedBytes;
		owner.updateInfo.lastDownloadedBytes = owner.updateInfo.downloadedBytes;
		owner.progressHandler.sendEmptyMessage(5);
	}

}
