/*
 * Asks the API for version information off the main thread and passes the result, or null on any
 * failure, to an InfoCallback. The work runs in doInBackground, then onPostExecute delivers
 * whatever it returned.
 */
package com.renmera.task;

import android.app.Activity;

import com.renmera.api.ApiClient;
import com.renmera.application.RenmeRaApplication;
import com.renmera.data.model.UpdateInfo;
import com.dortefen.android.lib.util.task.BaseTask;

public class InfoLoadTask extends BaseTask<String, Void, UpdateInfo> {
	private Activity activity;
	private InfoCallback callback;

	public InfoLoadTask(Activity activity, InfoCallback callback) {
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	protected UpdateInfo doInBackground(String... params) {
		// The cast requires the activity's Application to be a RenmeRaApplication.
		ApiClient api = ((RenmeRaApplication) activity.getApplication())
				.getApi();
		UpdateInfo info = null;
		try {
			// Any exception here is only printed, leaving info null.
			info = api.checkVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	protected void onPostExecute(UpdateInfo result) {
		// No cancellation check here, and callers must handle a null result.
		callback.onResult(result);
	}

	public interface InfoCallback {
		public void onResult(UpdateInfo result);
	}
}
