/*
 * Builds Apache DefaultHttpClient instances on a thread-safe pooled connection manager, with http
 * on port 80 and https on port 443 through the default SSL socket factory. The timeout is given in
 * seconds and applies to both connecting and reading; the no-argument form uses 45. Redirects are
 * not followed automatically, so callers receive 3xx responses themselves.
 */
package com.dortefen.android.lib.util.net;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.dortefen.android.lib.util.commons.Logger;

public class HttpClientUtils {
    public static final DefaultHttpClient createClient() {
        // 45 seconds becomes 45000 ms for each connect and each read.
        return createClient(45);
    }

    @SuppressWarnings("deprecation")
    public static final DefaultHttpClient createClient(final int timeout) {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory base = createSslSocketFactory();
        schemeRegistry.register(new Scheme("https", base, 443));
        HttpParams params = createHttpParams(timeout);
        HttpClientParams.setRedirecting(params, false);
        // Each call creates its own connection manager and pool, so reuse one client to share
        // pooled connections.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(cm, params);
    }

    private static SSLSocketFactory createSslSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }

    private static final HttpParams createHttpParams(final int timeout) {
        HttpParams params = new BasicHttpParams();
        // With stale checking off, no check runs before each request, but a pooled connection that
        // the server has closed can fail on first reuse.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Seconds are converted to milliseconds, so 45 gives 45000; values above about 2147483
        // overflow int.
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);
        // Waiting for a free pooled connection times out after 1000 ms, separately from the socket
        // timeouts.
        ConnManagerParams.setTimeout(params, 1000);
        // Caps the pool at 128 connections overall and at 32 per route.
        ConnManagerParams.setMaxTotalConnections(params, 128);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(32);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        return params;
    }

}
