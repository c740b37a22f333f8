/*
 * Keeps process-wide network state in static fields: the APN name and a numeric proxy type set by
 * setApn, and a connected flag refreshed by checkNetworkState and read by isConnected. Before each
 * HTTP attempt executeWithRetry calls applyProxy, which reads the proxy type to set the platform
 * default proxy on the request or remove it, then executes through the caller's client. Failed or
 * unsuitable attempts can be retried, but only when the request carries the has-retry parameter;
 * the result comes back in a two-element array.
 */
package com.dortefen.android.lib.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRouteParams;

import com.dortefen.android.lib.util.commons.AppException;
import com.dortefen.android.lib.util.commons.Logger;

public class NetworkProxy {
	private static String apnName;

	private static int proxyType;
	
    private static boolean connected = false; //联网状态

	public static int getProxyType() {
		return proxyType;
	}

	public static void setApn(String apn) {
		// The raw name is stored for getApn, while matching below uses a lowercased copy, so CMWAP
		// and cmwap map alike; unlisted names give type 0.
		apnName = apn;
		if (apn == null || apn.length() == 0) {
			proxyType = 0;
		} else {
			apn = apn.toLowerCase();
			int newProxyType = 0;

			if ("cmwap".equals(apn))
				newProxyType = 1;
			else if ("uniwap".equals(apn))
				newProxyType = 3;
			else if ("ctwap".equals(apn))
				newProxyType = 5;
			else if ("3gwap".equals(apn))
				newProxyType = 7;

			if(proxyType != newProxyType) {
				proxyType = newProxyType;
			}
		}
	}

	/**
	 * Types 1, 3, 5 and 7 all go through setDefaultProxy; 0 or any other value removes the proxy
	 * parameter, so a request reused after the APN changes keeps no stale proxy.
	 */
	public static void applyProxy(HttpRequestBase httpRequest) {
		switch (proxyType) {
		default: // any other
			clearProxy(httpRequest);
			break;

		case 1: // cmwap
			Logger.debug("NetworkProxy","apn------------" + proxyType);
			setDefaultProxy(httpRequest);
			break;

		case 3: // uniwap
		case 5: // ctwap
			Logger.debug("NetworkProxy","apn------------" + proxyType);
			setDefaultProxy(httpRequest);
			break;

		case 7: // 3gwap
			Logger.debug("NetworkProxy","apn------------" + proxyType);
			setDefaultProxy(httpRequest);
			break;
		}
	}

    /*******************************************************************
     * checkNetworkState检测网络是否可用，判断联网状态
     * @param context
     * @return
     *******************************************************************/
    public static boolean checkNetworkState(Context context) {
        String state = null;
        /* 创建网络管理者 */
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        /* 检查网络接口  返回值NetworkInfo */
        NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();

        // No active network counts as disconnected; otherwise the static flag mirrors isConnected,
        // and isConnected later returns that same flag.
        if (networkinfo != null) {
            Logger.debug("acme_NetworkProxy", "Network Type  = " + networkinfo.getTypeName()); //网络类型
            Logger.debug("acme_NetworkProxy", "Network State = " + networkinfo.getState());     //网络状态

            if (networkinfo.isConnected()) {
                state = "Network connected";
                Logger.info("acme_NetworkProxy", state);
                connected = true;
            } else {
                connected = false;
            }
        } else {
            connected = false;
            state = "Network unavailable";
            Logger.error("acme_NetworkProxy", state);
        }
        return connected;
    }

	/*
     * 判断是否需要重试请求
     */
    private static boolean shouldRetry(final Exception exception, final int count, final HttpResponse response, final boolean checkResContent) {
        boolean shouldRetry = false;

        // count is 1-based, so the second attempt never retries; this check comes before any
        // access to the response.
        if (count >= 2)
            return shouldRetry;

        // Null pointer, no-response, connect-timeout and socket exceptions are retryable; any
        // other exception is not.
        if (exception instanceof NullPointerException) {
            shouldRetry = true;
        } else if (exception instanceof NoHttpResponseException) {
            shouldRetry = true;
        } else if (exception instanceof ConnectTimeoutException) {
            shouldRetry = true;
        } else if (exception instanceof SocketException) {
            shouldRetry = true;
        } else if (exception == null) {
            // With no exception a response is assumed; a null response or entity throws
            // NullPointerException here, which executeWithRetry catches and treats as retryable.
            Header contentType = response.getEntity().getContentType();
            if (contentType != null) {
                String value = contentType.getValue();
                // indexOf must be above 0, so a content type such as text/vnd.wap.wml (index 5)
                // returns true at once.
                if (value != null && value.indexOf("vnd.wap.wml") > 0) {
                    return true;
                }
            }
            int code = response.getStatusLine().getStatusCode();

            // Only status 502 and 307 lead to a retry; every other code ends the loop.
            switch (code) {
                case HttpStatus.SC_BAD_GATEWAY:
                    shouldRetry = true;
                    break;

                case HttpStatus.SC_TEMPORARY_REDIRECT:
                    shouldRetry = true;
                    break;
            }
        }

        return shouldRetry;
    }

	/**
     * @see #executeWithRetry
     */
    public static Object[] execute(HttpClient client, final HttpRequestBase httpRequest) throws AppException, IOException {
      return executeWithRetry(client, httpRequest, false);
    }

	public static Object[] executeWithRetry(HttpClient client, final HttpRequestBase httpRequest,
			final boolean checkResContent) throws IOException {
		Object[] res = new Object[2];

		int count = 1;
		HttpResponse response = null;
		Exception exception = null;
		boolean retry = true;
		// Retries are opt-in: unless this request parameter is true the loop breaks after the
		// first attempt whatever shouldRetry says.
		boolean has_retry = httpRequest.getParams().getBooleanParameter(
				"com.dortefen.has-retry", false);

        while (true) {
        	try {
        		applyProxy(httpRequest);
        		response = NetworkProxy.executeRequest(client, httpRequest);
        		exception = null;
        	} catch (Exception e) {
        		exception = e;
        	}

        	try {
        		retry  = shouldRetry(exception, count, response, checkResContent);
        	} catch (NullPointerException e) {
        		exception = e;
        		retry = true;
        	}

        	Logger.debug("acme_NetworkProxy", "url=" + httpRequest.getURI() +
        			";count=" + count + "; exception=" + exception);

        	if (!has_retry || !retry) {
        		break;
        	}

        	// The discarded response's entity is consumed so its connection can be reused by the
        	// next attempt.
        	if (response != null && response.getEntity() != null) {
        		try {
        			response.getEntity().consumeContent();
        		} catch (Exception ex) { }
        	}

        	try {
        		Thread.sleep(200);
        	} catch (InterruptedException iex) { }

        	// Trace: a SocketException on count 1 retries, sleeps 200 ms and runs count 2, after
        	// which shouldRetry returns false, so at most two executions happen.
        	++count;
        }

        // Only an IOException is rethrown, after aborting the request; any other stored exception
        // is dropped and the response slot may then be null.
        if (exception instanceof IOException) {
        	httpRequest.abort();
        	throw (IOException) exception;
        }

        // Index 0 holds the last response; index 1 is always null.
        res[0] = response;
        res[1] = null;

        return res;
    }

	/**
	 * 获取apn名称
	 *
	 * @return apn
	 */
	public static String getApn() {
		return apnName;
	}

	private static HttpResponse executeRequest(HttpClient client,
			HttpRequestBase httpRequest) throws IOException {
		// Expired connections are closed before every execution, including each retry.
		client.getConnectionManager().closeExpiredConnections();

		return client.execute(httpRequest);
	}

	private static void setDefaultProxy(HttpRequestBase httpRequest) {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// When the platform reports no host or port -1, the request's existing proxy parameter is
		// left as it is.
		if (!TextUtils.isEmpty(host) && port != -1) {
			HttpHost proxy = new HttpHost(host, port);

			httpRequest.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, proxy);
	    }
    }

	private static void clearProxy(HttpRequestBase httpRequest) {
		httpRequest.getParams().removeParameter(ConnRouteParams.DEFAULT_PROXY);
    }

    public static boolean isConnected() {
        return connected;
    }

}
