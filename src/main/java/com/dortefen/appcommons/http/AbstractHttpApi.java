/*
 * Base for HTTP API clients that builds GET and POST requests from name-value pairs and runs them
 * through NetworkProxy on a shared DefaultHttpClient. Each response becomes either a parsed Type
 * or an AppException, chosen by its status code. Successful bodies go to a JsonParser through
 * JsonParseHelper, after the UID inside a PPU cookie is saved to preferences if none is stored
 * yet. Redirects are followed recursively with a shrinking budget. An optional RequestHook
 * supplies a key per request, sees each completed body, and answers 304 responses.
 */
package com.dortefen.appcommons.http;

import android.content.Context;

import com.dortefen.android.lib.util.commons.AppException;
import com.dortefen.android.lib.util.commons.Logger;
import com.dortefen.android.lib.util.commons.Type;
import com.dortefen.android.lib.util.commons.SharePersistentUtils;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.android.lib.util.commons.TagUtils;
import com.dortefen.android.lib.util.net.HttpEntityUtils;
import com.dortefen.android.lib.util.net.NetworkProxy;
import com.dortefen.appcommons.error.ApiException;
import com.dortefen.appcommons.json.parse.JsonParseHelper;
import com.dortefen.appcommons.json.parse.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * HTTP请求抽象类
 */
public abstract class AbstractHttpApi implements HttpApi {
	/**
	 * Log tag for this class's debug output.
	 */
	private static final String TAG = TagUtils.buildTag(AbstractHttpApi.class);
	
	/**
	 * Used only to read and write the stored USERID preference when a PPU cookie is found.
	 */
	private Context context;
	/**
	 * Shared client; its cookie store is read after each 200/201 response, so cookies set by
	 * earlier calls are examined too.
	 */
	private DefaultHttpClient httpClient;
	// 请求的钩子
	private RequestHook hook;
	
	/**
	 * 构造方法
	 */
	public AbstractHttpApi(DefaultHttpClient httpClient, String useragent, Context context) {
		this.httpClient = httpClient;
		this.context = context;
	}
	
	/**
	 * 执行请求并按状态码处理响应，重定向时最多再跟随redirectCount次
	 */
	private Type handleResponse(HttpRequestBase request, JsonParser<? extends Type> responseParser,
			int redirectCount) throws IOException, AppException {
		// The hook key is taken before the request runs because the same key is passed back to
		// onRequestComplete or parseResponse afterwards; with no hook it stays null.
		String key = hook != null ? hook.getUrlKey(request) : null;
		
		// NetworkProxy returns the response in slot 0 and, when it has already read it, the body
		// text in slot 1; a null response is reported as a connection failure.
		Object[] entry = NetworkProxy.execute(httpClient, request);
		HttpResponse originalHttpResponse = (HttpResponse) entry[0];
		String originalHttpResponseStr = (String) entry[1];
		if (originalHttpResponse == null) {
			throw new AppException("不能连接服务器, 重试...");
		}
		
		int statusCode = originalHttpResponse.getStatusLine().getStatusCode();
		Logger.debug(TAG, "statusCode " + statusCode);
		switch (statusCode) {
			// HttpStatus.SC_CREATED = 201
			case HttpStatus.SC_OK:
			case HttpStatus.SC_CREATED: {
				String content = originalHttpResponseStr;
				try {
					// When the proxy did not pre-read the body, it is read here as UTF-8.
					if (content == null) {
						content = HttpEntityUtils.getUtf8String(originalHttpResponse.getEntity());
					}
					List<Cookie> cookies = httpClient.getCookieStore().getCookies();
					if (cookies.isEmpty()) {
						Logger.debug(TAG, "Cookie: Null");
					} else {
						for (int j = 0; j < cookies.size(); j++) {
							Cookie cookie = cookies.get(j);
							// Only a cookie named PPU is examined: its value is split on & and
							// each entry on =, so UID=42&X=1 yields UID=42 and X=1, and 42 is
							// stored under USERID only when no USERID is stored yet, so an
							// existing value is never overwritten.
							if ("PPU".equals(cookie.getName())) {
								Logger.debug(TAG, "Cookie : " + cookie.getName());
								String entries[] = cookie.getValue().split("\\&");
								for (int i = 0; i < entries.length; i++) {
									Logger.debug(TAG, "Cookie PPU : " + entries[i].split("\\=")[0]);
									String keyValue[] = entries[i].split("\\=");
									if ("UID".equals(keyValue[0])) {
										Logger.debug(TAG, "Cookie PPU UID : " + entries[i]);
										if (StringUtils.isEmpty(SharePersistentUtils.getString(this.context, "USERID"))) {
											SharePersistentUtils.putString(this.context, "USERID", keyValue[1]);
											Logger.debug(TAG, "Cookie save UID : " + keyValue[1]);
										}
									}
								}
							}
						}
					}
					try {
						// The body is already in memory, so the request is aborted to release the
						// connection; any error from abort is ignored.
						request.abort();
					} catch (Exception e) {
					}
					Logger.debug(TAG, "return str : " + content);
					// The hook receives the raw text before parsing, so it gets it even when
					// parsing then fails.
					if (hook != null) {
						hook.onRequestComplete(request, originalHttpResponse, content, key);
					}
					// An ApiException from parsing aborts the request again and is rethrown
					// unchanged.
					return JsonParseHelper.parseOrThrow(responseParser, content);
				} catch (ApiException e) {
					try {
						String encoding = originalHttpResponse.getEntity().getContentType().getValue();
					} catch (Exception e2) {
						Logger.error("AbstractHttpApi", "HTTP Code: " + statusCode, e);
					}
					request.abort();
					throw e;
				}
			}
			case HttpStatus.SC_NOT_MODIFIED: {
				if (hook != null) {
					// With a hook, a 304 is answered by its parseResponse using the key taken
					// above; the default hook returns null.
					return hook.parseResponse(request, originalHttpResponse, responseParser, key);
				}
				// 没有钩子时按重定向处理
			}
			case HttpStatus.SC_MOVED_PERMANENTLY:
			case HttpStatus.SC_MOVED_TEMPORARILY:
			case HttpStatus.SC_TEMPORARY_REDIRECT: {
				String redirect = null;
				if (originalHttpResponse.containsHeader("location")) {
					redirect = originalHttpResponse.getFirstHeader("location").getValue();
				}
				
				// redirectCount is the remaining budget: sendRequest starts at 3 and each hop
				// passes one less, so after three redirects the next redirect response arrives
				// with 0 and fails here, with all headers and the body in the detail.
				if (redirectCount <= 0) {
					String description = HttpEntityUtils.getUtf8String(originalHttpResponse.getEntity());
					StringBuilder buf = new StringBuilder();
					Header[] hs = originalHttpResponse.getAllHeaders();
					if (hs != null && hs.length > 0) {
						for (int i = 0; i < hs.length; i++) {
							Header h = hs[i];
							buf.append("Header " + i + "=>" + h.getName() + "=" + h.getValue() + "\n");
						}
					}
					request.abort();
					throw new AppException(originalHttpResponse.getStatusLine().toString(), description).withDetail(
							request.getURI().toString(),
							originalHttpResponse.getStatusLine().toString() + "#" + NetworkProxy.getProxyType() + ","
									+ NetworkProxy.getApn() + "; redirect url: " + redirect + ";\n message: "
									+ description + ";\n " + buf.toString());
				}
				try {
					if (originalHttpResponse.getEntity() != null) {
						originalHttpResponse.getEntity().consumeContent();	// gives the connection back before the next request
					}
					// The location is resolved against the current URI so relative targets work,
					// and the same request object is reused for the next hop; any exception on the
					// way, including an AppException from a later hop, is caught and rewrapped
					// with the redirect target.
					request.setURI(request.getURI().resolve(redirect));
					return handleResponse(request, responseParser, redirectCount - 1);
				} catch (Exception e) {
					request.abort();
					throw new AppException(originalHttpResponse.getStatusLine().toString()).withDetail(request.getURI()
							.toString(), originalHttpResponse.getStatusLine().toString() + "#"
							+ NetworkProxy.getProxyType() + "," + NetworkProxy.getApn() + "; redirect url: " + redirect
							+ "; \n" + e.toString());
				}
			}
			case HttpStatus.SC_BAD_REQUEST: {
				// For 400 and 401 the body text becomes the exception description; the detail adds
				// URI, status line, proxy type and APN.
				String description = HttpEntityUtils.getUtf8String(originalHttpResponse.getEntity());
				request.abort();
				throw new AppException(originalHttpResponse.getStatusLine().toString(),
						description).withDetail(
						request.getURI().toString(),
						originalHttpResponse.getStatusLine().toString() + "#" + NetworkProxy.getProxyType() + ","
								+ NetworkProxy.getApn());
			}
			case HttpStatus.SC_UNAUTHORIZED: {
				String description = HttpEntityUtils.getUtf8String(originalHttpResponse.getEntity());
				request.abort();
				throw new AppException(originalHttpResponse.getStatusLine().toString(),
						description).withDetail(
						request.getURI().toString(),
						originalHttpResponse.getStatusLine().toString() + "#" + NetworkProxy.getProxyType() + ","
								+ NetworkProxy.getApn());
			}
			case HttpStatus.SC_NOT_FOUND: {
				// For 404, 408, 500 and 504 the body is consumed and dropped, so the error carries
				// only status, URI and proxy details.
				originalHttpResponse.getEntity().consumeContent();
				request.abort();
				throw new AppException(originalHttpResponse.getStatusLine().toString()).withDetail(request.getURI()
						.toString(), originalHttpResponse.getStatusLine().toString() + "#" + NetworkProxy.getProxyType()
						+ "," + NetworkProxy.getApn());
				
				// 请求超时
			}
			case HttpStatus.SC_REQUEST_TIMEOUT: {
				originalHttpResponse.getEntity().consumeContent();
				request.abort();
				throw new AppException("请求超时:" + statusCode).withDetail(request.getURI().toString(),
						originalHttpResponse.getStatusLine().toString() + "#" + NetworkProxy.getProxyType());
				
				// 服务器异常
			}
			case HttpStatus.SC_INTERNAL_SERVER_ERROR: {
				originalHttpResponse.getEntity().consumeContent();
				request.abort();
				throw new AppException("服务器正在维护：" + statusCode + ", 重试...").withDetail(request.getURI().toString(),
						originalHttpResponse.getStatusLine().toString() + "#" + NetworkProxy.getProxyType() + ","
								+ NetworkProxy.getApn());
			}
			// 网关超时
			case HttpStatus.SC_GATEWAY_TIMEOUT:
				originalHttpResponse.getEntity().consumeContent();
				request.abort();
				throw new AppException("网关请求超时：" + statusCode).withDetail(request.getURI().toString(),
						originalHttpResponse.getStatusLine().toString() + "#" + NetworkProxy.getProxyType() + ","
								+ NetworkProxy.getApn());
			default:
				// Any other status reads the content type best-effort, only logging failures, and
				// puts it and the body into the error.
				String encoding = null;
				try {
					encoding = originalHttpResponse.getEntity().getContentType().getValue();
				} catch (Exception e2) {
					Logger.error("AbstractHttpApi", "HTTP Code: " + statusCode, e2);
				}
				String description = HttpEntityUtils.getUtf8String(originalHttpResponse.getEntity());
				request.abort();
				throw new AppException("不能连接服务器: " + statusCode + ", 重试...", description).withDetail(request.getURI().toString(),
						originalHttpResponse.getStatusLine().toString() + "#" + NetworkProxy.getProxyType() + ","
								+ NetworkProxy.getApn() + "; contentType = " + encoding);
		}
	}
	
	/**
	 * 直接发送请求，最多跟随3次重定向
	 */
	protected Type sendRequest(HttpRequestBase httpcmd, JsonParser<? extends Type> responseParser)
			throws IOException, AppException {
		// A budget of 3 allows the first response plus up to three redirects.
		return handleResponse(httpcmd, responseParser, 3);
	}
	
	/**
	 * Pairs with a null value are dropped; empty strings and the original order are kept.
	 */
	protected List<NameValuePair> filterParams(NameValuePair... params) {
		List<NameValuePair> filtered = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; ++i) {
			NameValuePair param = params[i];
			if (param.getValue() != null) {
				Logger.debug(TAG, "Param: " + param);
				filtered.add(param);
			}
		}
		return filtered;
	}
	
	public HttpGet createGet(String url, NameValuePair... rawParams) {
		Logger.debug(TAG, "creating HttpGet for: " + url);
		List<NameValuePair> params = filterParams(rawParams);
		String querystring = URLEncodedUtils.format(params, HTTP.UTF_8);
		if (querystring != null && querystring.length() != 0) {
			querystring = "?" + querystring;
		}
		HttpGet get = new HttpGet(url + querystring);
		// Asks the server to close the connection after this request.
		get.setHeader("Connection", "close");
		Logger.debug(TAG, "Created: " + get.getURI());
		return get;
	}
	
	public HttpPost createPost(String url, NameValuePair... rawParams) {
		Logger.debug(TAG, "creating HttpPost for: " + url);
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = filterParams(rawParams);
		try {
			// Parameters go out as a UTF-8 form-encoded body; the checked encoding error becomes
			// an unchecked IllegalArgumentException.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			post.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
		Logger.debug(TAG, "Created: " + post);
		return post;
	}
	
	/*
	 * 请求的钩子，默认实现均为空
	 */
	public static abstract class RequestHook {
		/**
		 * The key returned here is passed back to the other two callbacks for the same request.
		 */
		public String getUrlKey(HttpRequestBase request) {
			return null;
		}
		
		public void onRequestComplete(HttpRequestBase request, HttpResponse response, String data, String key) {
		}
		
		/**
		 * Called only for 304 responses, and its result is returned as-is from handleResponse.
		 */
		public Type parseResponse(HttpRequestBase request, HttpResponse response,
				JsonParser<? extends Type> responseParser, String key) {
			return null;
		}
	}
}
