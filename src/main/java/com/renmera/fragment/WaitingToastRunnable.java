/*
 * When run, shows a loading message only if the settings fragment is still flagged as waiting for
 * its version check.
 */
package com.renmera.fragment;

class WaitingToastRunnable implements Runnable {
	final SettingFragment.SettingClickListener clickListener;
	WaitingToastRunnable(SettingFragment.SettingClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		if (clickListener.fragment.waitingForVersion) {
			clickListener.fragment.loadingDialog.showLoadingMessage("请稍后...");
		}
	}
}
