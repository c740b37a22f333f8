/*
 * Wraps a single parser call so callers only handle `ApiException`.
 */
package com.dortefen.appcommons.json.parse;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.appcommons.error.ApiException;
import org.json.JSONException;

public class JsonParseHelper {
	public static BaseType parseOrThrow(JsonParser<? extends BaseType> parser,
			String data) throws ApiException {
		try {
			return parser.parse(data);
		} catch (JSONException e) {
			throw new ApiException("数据错误，请反馈一下吧");
		}
	}
}
