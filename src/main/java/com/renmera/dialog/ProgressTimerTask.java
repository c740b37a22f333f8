package com.renmera.dialog;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	final DownloadController owner;

	ProgressTimerTask(DownloadController downloadcontroller) {
		owner = downloadcontroller;
	}

	public void run() {
		owner.updateInfo.startOffset = owner.updateInfo.downloadedBytes- owner.updateInfo.lastModified;
		owner.updateInfo.lastModified = owner.updateInfo.downloadedBytes;
		owner.progressHandler.sendEmptyMessage(5);
	}

}
