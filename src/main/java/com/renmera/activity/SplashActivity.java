/*
 * Launch screen: onCreate posts SplashVersionCheckTask to a Handler on the main thread, so the
 * check runs only after onCreate returns. goToMain starts MainActivity and finishes this screen,
 * so Back cannot return to it.
 */
package com.renmera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.renmera.data.model.UpdateInfo;
import com.renmera.dialog.DownloadController;

/**
 * 启动页：检查版本，无更新或检查失败时进入主界面
 */
public class SplashActivity extends Activity {

	Dialog dialog;
	UpdateInfo updateInfo;
	DownloadController downloadController;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler.post(new SplashVersionCheckTask(this));
	}

	/**
	 * 进入主界面
	 */
	void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * 下载新版本，forced 为 true 时隐藏暂停/取消按钮
	 */
	void startDownload(boolean forced) {
		// updateInfo must be set before this call, because the controller is built from it.
		downloadController = new DownloadController(this, updateInfo);
		downloadController.setListener(new ApkDownloadCallback(this));
		// The callback is attached before startDownload, so it is in place before the download
		// begins.
		downloadController.startDownload();
		downloadController.setButtonsHidden(forced);
	}
}
