/*
 * Parses an update-check response into UpdateInfo. It sets code and codeMsg always, and type and
 * url only when code is 0. Unlike the other parsers it catches nothing, so a JSONException from a
 * missing key reaches the caller. The raw response is logged before the empty check.
 */
package com.renmera.data.parser;

import com.dortefen.android.lib.util.commons.Logger;
import com.dortefen.android.lib.util.commons.ModelType;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.appcommons.json.parse.BaseJsonParser;
import com.renmera.data.model.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateParser extends BaseJsonParser {

	@Override
	public ModelType parse(String response) throws JSONException {
		return parseUpdateInfo(response);
	}

	public UpdateInfo parseUpdateInfo(String response) throws JSONException {

		Logger.debug("update", response);
		if (StringUtils.isEmpty(response)) {
			return null;
		}

		UpdateInfo uInfo = new UpdateInfo();
		JSONTokener jsonTokener = new JSONTokener(response);
		// A top-level value that is not an object fails this cast with a ClassCastException, which
		// also reaches the caller.
		JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

		int code = jsonObject.getInt("code");
		uInfo.setCode(code);
		if (code == 0) {
			jsonTokener = new JSONTokener(jsonObject.getString("data"));
			JSONObject dataObject = (JSONObject) jsonTokener.nextValue();
			uInfo.setType(dataObject.getInt("type"));
			uInfo.setUrl(dataObject.getString("url"));
		}
		uInfo.setCodeMsg(jsonObject.getString("codeMsg"));

		return uInfo;
	}
}
