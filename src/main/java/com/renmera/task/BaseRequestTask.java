/*
 * Base for background requests that produce a ResponseResult and hand it to a callback on
 * completion. Subclasses supply the work in doInBackground and reach the API client through
 * getService, which uses the held activity.
 */
package com.renmera.task;

import android.app.Activity;

import com.renmera.api.ApiClient;
import com.renmera.application.RenmeRaApplication;
import com.renmera.data.model.ResponseResult;
import com.dortefen.android.lib.util.task.BaseTask;

public class BaseRequestTask extends
		BaseTask<String, Void, ResponseResult> {

	protected ResultCallback callback;
	protected Activity activity;

	public BaseRequestTask(Activity activity, ResultCallback callback) {
		this.callback = callback;
		this.activity = activity;
	}
	
	

	@Override
	protected ResponseResult doInBackground(String... params) {
		// Returns null unless a subclass overrides it, so the callback then receives null.
		return null;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		// The callback is skipped once the task is cancelled, and must be non-null otherwise.
		if(!isCancelled())callback.onResponse(result);
	}

	public interface ResultCallback {
		public void onResponse(ResponseResult result);
	}
	
	/**
	 * Throws ClassCastException unless the activity's Application is a RenmeRaApplication.
	 */
	protected ApiClient getService() {
		return ((RenmeRaApplication) activity.getApplication())
		.getApi();
	}
}
