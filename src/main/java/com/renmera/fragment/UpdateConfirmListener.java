/*
 * Confirm button of the update dialog: it starts the fragment's download when the stored URL is
 * non-empty, otherwise shows a failure toast, and dismisses the dialog either way.
 */
package com.renmera.fragment;

import android.content.DialogInterface;

import com.renmera.util.UiUtil;
import com.dortefen.android.lib.util.commons.StringUtils;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final VersionCheckResultHandler callback;
	final String url;
	UpdateConfirmListener(VersionCheckResultHandler callback, String url) {
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!StringUtils.isEmpty(url)) {
	        // The URL is only checked here and is not passed to downloadUpdate.
	        callback.clickListener.fragment.downloadUpdate(false);
	        callback.clickListener.fragment.updateDialog.dismiss();
		}
		else {
	        UiUtil.showToast(callback.clickListener.fragment.getActivity(), "很抱歉，下载地址错误，升级失败");
	        callback.clickListener.fragment.updateDialog.dismiss();
		}
	}
}
