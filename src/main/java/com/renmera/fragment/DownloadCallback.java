/*
 * Receives download results for an app update started by SettingFragment.downloadUpdate. On
 * success it stops the controller, opens the saved file as an Android package so the system
 * installer appears, and finishes the activity. On failure it stops the controller and asks the
 * user to check the network connection.
 */
package com.renmera.fragment;

import android.content.Intent;
import android.net.Uri;

import com.renmera.dialog.DownloadController;
import com.renmera.util.UiUtil;

import java.io.File;

class DownloadCallback implements DownloadController.DownloadListener {
	final SettingFragment settingFragment;
	DownloadCallback(SettingFragment settingFragment) {
		this.settingFragment = settingFragment;
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onSuccess(String url, String file) {
		settingFragment.downloadTask.stopDownload();					
		// The path is rebuilt from versionInfo's saveDir and fileName, which
		// VersionCheckResultHandler sets, rather than taken from the file argument.
		Uri uri = Uri.fromFile(
				new File(settingFragment.versionInfo.saveDir + 
						File.separator + settingFragment.versionInfo.fileName));
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive"); 
        settingFragment.getActivity().startActivity(intent);	
        settingFragment.getActivity().finish();
	}

	@Override
	public void onFailure(String error) {
		settingFragment.downloadTask.stopDownload();
        UiUtil.showToast(settingFragment.getActivity(), "下载失败，请您检查网络连接");
	}
}
