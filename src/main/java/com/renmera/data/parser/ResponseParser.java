/*
 * Turns a response holding code, codeMsg and data into a ResponseResult and keeps the raw text
 * too. The data part is handed on as a fresh JSONTokener only when code is 0, and reading it is
 * left to the caller.
 */
package com.renmera.data.parser;

import com.dortefen.android.lib.util.commons.ModelType;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.appcommons.json.parse.BaseJsonParser;
import com.renmera.data.model.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseParser extends BaseJsonParser {

	@Override
	public ModelType parse(String response) throws JSONException {
		return parseResponse(response);
	}

	public ResponseResult parseResponse(String response) throws JSONException {

		// on a parse error the partly filled result is returned
		ResponseResult result = null;
		try {
			if (StringUtils.isEmpty(response)) {
				return null;
			}
			result = new ResponseResult();
			result.setRawJson(response);
			JSONTokener jsonTokener = new JSONTokener(response);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
	
			// A missing or non-integer code throws before anything but the raw JSON is stored.
			int code = jsonObject.getInt("code");
			result.setCode(code);
			if (code == 0) {
				jsonTokener = new JSONTokener(jsonObject.getString("data"));
				result.setData(jsonTokener);
			}
			// codeMsg is read after data, so a response lacking it still keeps its code and data.
			result.setCodeMsg(jsonObject.getString("codeMsg"));

		} catch (Exception e) {
		}
		return result;
		
	}
}
