/*
 * OkHttp interceptor that hands each request to the rest of the chain unchanged and returns its
 * response without capturing anything.
 */
package com.soltefen.mobile.httpcapture;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Interceptor;

public class PassthroughInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // just forwards the request
        return chain.proceed(chain.request());
    }
}
