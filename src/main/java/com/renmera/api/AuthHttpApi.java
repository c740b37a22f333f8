/*
 * Wraps the base HTTP API so that a request is refused before it is sent when the network proxy
 * reports no connection. At construction it also attaches an authentication interceptor to the
 * shared client.
 */
package com.renmera.api;

import android.content.Context;

import com.dortefen.android.lib.util.commons.AppException;
import com.dortefen.android.lib.util.commons.Logger;
import com.dortefen.android.lib.util.commons.Type;
import com.dortefen.android.lib.util.net.NetworkProxy;
import com.dortefen.appcommons.error.ApiException;
import com.dortefen.appcommons.http.AbstractHttpApi;
import com.dortefen.appcommons.json.parse.JsonParser;

import java.io.IOException;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class AuthHttpApi extends AbstractHttpApi {

    public static String TAG = "HttpApiWithAuth";
    private HttpRequestInterceptor interceptor = new AuthRequestInterceptor(this);
    private final Context context;

    public AuthHttpApi(DefaultHttpClient client, String baseDomain,
            Context context) {
        super(client, baseDomain, context);
        this.context = context;
        try {
            // The interceptor goes on the client itself, so it applies to every request that
            // client sends.
            client.addRequestInterceptor(this.interceptor);
        } catch (Error e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public Type execute(HttpRequestBase request,
            JsonParser<? extends Type> parser) throws ApiException,
            AppException, IOException {
        // Checked on every call; the AppException carries a user-facing message asking to check
        // the network.
        if (!NetworkProxy.isConnected()) {
            throw new AppException("网络不可用,请检查网络!");
        }
        return sendRequest(request, parser);
    }
}
