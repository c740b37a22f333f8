/*
 * Builds and sends signed GET requests to the app's API through one Apache HTTP client wrapped by
 * an AuthHttpApi. The constructor sets up the client, primes the network proxy state with
 * initNetwork, and registers a receiver that reruns initNetwork on each connectivity change.
 * queryApi and checkVersion both send a random "r" parameter, a fixed "i" header and a "c" header
 * that holds the signature of the exact pair array sent, then pass the request and a parser to the
 * wrapped API.
 */
package com.renmera.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dortefen.android.lib.util.commons.AppException;
import com.dortefen.android.lib.util.commons.Logger;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.android.lib.util.net.HttpClientUtils;
import com.dortefen.android.lib.util.net.NetUtils;
import com.dortefen.android.lib.util.net.NetworkProxy;
import com.dortefen.appcommons.error.ApiException;
import com.dortefen.appcommons.http.AbstractHttpApi;
import com.renmera.data.model.ResponseResult;
import com.renmera.data.model.UpdateInfo;
import com.renmera.data.parser.ResponseParser;
import com.renmera.data.parser.UpdateParser;
import com.renmera.util.PathUtil;
import com.renmera.util.UiUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;

public class ApiClient {

    private Context context;
    /**
     * One client per ApiClient; the user agent set below and the interceptor AuthHttpApi adds both
     * go onto this instance.
     */
    private final DefaultHttpClient httpClient = HttpClientUtils.createClient();
    private AbstractHttpApi httpApi;

    public ApiClient(String userAgent, String baseDomain, boolean withAuth,
            Context context) {
        this.context = context;
        HttpProtocolParams.setUserAgent(httpClient.getParams(), "sampleuserandroidV1.1");
        if (withAuth) {
            this.httpApi = new AuthHttpApi(httpClient, baseDomain, this.context);
        } else {
            this.httpApi = new AuthHttpApi(httpClient, baseDomain, this.context);
        }

        // Proxy state is set before the receiver exists, so requests made right after construction
        // already see the current network type.
        initNetwork();
        
        // A failed registration is only logged; the client still works, but proxy state is then
        // set only by the call above.
        try {
            new ConnectivityReceiver().register(context);
        } catch (Exception e) {
            Logger.error("AppHttpApiV1", e.getMessage(), e);
        }
    }

    private void initNetwork() {
        NetworkProxy.setApn(NetUtils.getNetworkType(context));
        NetworkProxy.checkNetworkState(context);
    }

    public AbstractHttpApi getHttpApi() {
        return httpApi;
    }

    /**
     * Builds the query from a random "r" value followed by each params entry whose value is
     * non-null and not empty, then signs that same array. Example: params {a=1, b=""} gives size
     * 3, the loop fills only nvps[1] with a (i = 1), and copyOf trims the array to 2 pairs, r and
     * a. With null params only r is sent. An offline device gets the AppException from
     * AuthHttpApi.execute.
     */
    public ResponseResult queryApi(Map<Object, Object> params, String apiUrl) throws ApiException, AppException,
            IOException {
        int size = 1;
        if (params != null) {
            size += params.size();
        }
        HttpGet httpGet;
        BasicNameValuePair[] nvps = new BasicNameValuePair[size];
        // Slot 0 is reserved for the random value, so map entries start at index 1.
        nvps[0] = new BasicNameValuePair("r", String.valueOf(Math.random()));
        int i = 0;
        if (params != null) {
            // entries with empty values are skipped
            for (Map.Entry<Object, Object> entry : params.entrySet()) {
                if (entry.getValue() != null && !StringUtils.isEmpty(entry.getValue().toString())) {
                    nvps[i + 1] = new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString());
                    i++;
                }
            }
            // Drops the null slots left by skipped entries, so the signature below covers only the
            // pairs actually sent.
            nvps = java.util.Arrays.copyOf(nvps, i + 1);
        }
        String url = PathUtil.joinPath("http://api.example/", apiUrl);
        httpGet = httpApi.createGet(url, nvps);
        httpGet.addHeader("i","1");
        // signature of the request parameters
        String c = UiUtil.signParams(nvps, "YOUR_SIGN_KEY");
        httpGet.addHeader("c", c);
        return (ResponseResult) httpApi.execute(httpGet, new ResponseParser());
    }

    /**
     * Sends a fixed current version and a random value to the version-check endpoint, signed the
     * same way as queryApi, and parses the reply into UpdateInfo.
     */
    public UpdateInfo checkVersion() throws ApiException, AppException,
            IOException {
        BasicNameValuePair[] nvps = {
            new BasicNameValuePair("curver", "1.0.2.0"),
            new BasicNameValuePair("r", String.valueOf(Math.random()))
        };

        HttpGet httpGet = httpApi.createGet(
                 PathUtil.joinPath("http://api.example/", "api/guest/version/check"), nvps);
        httpGet.addHeader("i","1");
        String c = UiUtil.signParams(nvps, "YOUR_SIGN_KEY");
        httpGet.addHeader("c", c);
        return (UpdateInfo) httpApi.execute(httpGet, new UpdateParser());

    }

    /**
     * Reruns initNetwork for each connectivity broadcast; any exception is logged so that
     * onReceive itself does not throw.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                try {
                    initNetwork();
                } catch (Exception e) {
                    Logger.error("Exception", "", e);
                }
            }
        }
    }
}
