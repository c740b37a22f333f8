/*
 * Background task that sends the given parameters as a signed HTTP POST and parses the reply into
 * a ResponseResult, returning null on any failure.
 */
package com.renmera.task;

import android.app.Activity;

import com.renmera.data.parser.ResponseParser;
import com.renmera.data.model.ResponseResult;
import com.renmera.util.UiUtil;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class SignedPostTask extends BaseRequestTask {

	String url;
	Map<Object, Object> params;

	public SignedPostTask(Activity activity, String url, Map<Object, Object> params,
			ResultCallback callback) {
		super(activity, callback);
		this.url = url;
		this.params = params;
	}

	@Override
	protected ResponseResult doInBackground(String... strings) {
		ResponseResult result = null;
		try {
			// Slot 0 is reserved for a random "r" value, so the array is one longer than params
			// and entries fill from index 1 in map iteration order.
			BasicNameValuePair[] basicParams = new BasicNameValuePair[params == null? 1: params.size() + 1];
			// 设置url固定参数
			basicParams[0] = new BasicNameValuePair("r",
					String.valueOf(Math.random()));
			if (params != null) {
				Iterator<Map.Entry<Object, Object>> it = params.entrySet()
						.iterator();
				int i = 0;
				while (it.hasNext()) {
					Map.Entry<Object, Object> entry = it.next();
					// A null key or value throws here, which the catch turns into a null result.
					basicParams[i + 1] = new BasicNameValuePair(entry.getKey()
							.toString(), entry.getValue().toString());
					i++;
				}

			}
			HttpPost post = getService().getHttpApi().createPost(url,
					basicParams);
			post.addHeader("i", "1");
			// signature over all parameters, sent as header "c"
			String signature = UiUtil.signParams(basicParams, "SIGN_KEY_PLACEHOLDER");
			post.addHeader("c", signature);
			result = (ResponseResult) getService().getHttpApi().execute(post,
					new ResponseParser());
		} catch (Exception e) {
		}
		return result;
	}

}
