/*
 * HttpClient request hook that asks for gzip responses by adding Accept-Encoding: gzip.
 */
package com.renmera.api;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * 为AuthHttpApi的请求声明可接受gzip压缩的响应(由HttpEntityUtils解压)
 */
class AuthRequestInterceptor implements HttpRequestInterceptor {
    private final AuthHttpApi api;

    AuthRequestInterceptor(AuthHttpApi api) {
        this.api = api;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        // A request that already carries any Accept-Encoding header keeps the value the caller
        // set.
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
