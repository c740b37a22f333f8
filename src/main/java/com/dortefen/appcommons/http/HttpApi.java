package com.dortefen.appcommons.http;

import com.dortefen.android.lib.util.commons.AppException;
import com.dortefen.android.lib.util.commons.Type;
import com.dortefen.appcommons.error.ApiException;
import com.dortefen.appcommons.json.parse.JsonParser;

import java.io.IOException;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * HTTP接口统一定义
 */
public interface HttpApi {
	/**
	 * HTTP统一请求
	 */
	Type execute(HttpRequestBase request, JsonParser<? extends Type> responseParser) throws ApiException,
			AppException, IOException;
}
