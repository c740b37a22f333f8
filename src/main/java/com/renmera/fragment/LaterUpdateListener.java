/*
 * Dialog button handler that only dismisses the fragment's update dialog, reached through the
 * handler's click listener, and starts no download.
 */
package com.renmera.fragment;

import android.content.DialogInterface;

class LaterUpdateListener implements DialogInterface.OnClickListener {
	final VersionCheckResultHandler callback;
	LaterUpdateListener(VersionCheckResultHandler callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.clickListener.fragment.updateDialog.dismiss();
	}
}
