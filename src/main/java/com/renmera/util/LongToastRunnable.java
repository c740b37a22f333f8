/*
 * Runnable that shows a long toast on the given activity, replacing the toast kept in the shared
 * UiUtil.toast field.
 */
package com.renmera.util;

import android.app.Activity;
import android.widget.Toast;

final class LongToastRunnable implements Runnable {

	final Activity activity;
	final String val;
	
	LongToastRunnable(Activity activity, String val) {
		this.activity  = activity;
		this.val = val;
	}
	
	@Override
	public void run() {
		// Cancelling first hides the previous toast immediately instead of letting it finish.
		if (UiUtil.toast != null) {
			UiUtil.toast.cancel();
			UiUtil.toast = null;
		}
		UiUtil.toast = Toast.makeText(activity, val, Toast.LENGTH_LONG);
        UiUtil.toast.show();
	}

}
