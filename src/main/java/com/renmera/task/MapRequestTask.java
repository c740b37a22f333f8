/*
 * Sends a stored parameter map to a stored URL through the shared API client and returns the
 * ResponseResult.
 */
package com.renmera.task;

import android.app.Activity;

import com.renmera.data.model.ResponseResult;

import java.util.Map;

public class MapRequestTask extends BaseRequestTask {
	
	
	private Map<Object, Object> params;
	private String url;
	public MapRequestTask(Activity activity,
			Map<Object, Object> params, String url, ResultCallback callback) {
		super(activity, callback);
		this.params = params;
		this.url = url;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		ResponseResult result = null;
		try {
			// Uses the map and URL fixed at construction, not the execute arguments; any exception
			// leaves result null for the callback.
			result = getService().queryApi(this.params, url);
		}catch(Exception e) {
		}
		return result;
	}

	
}
