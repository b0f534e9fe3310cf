/*
 * Captures OkHttp exchanges: the request first goes through the chain, and the response, the
 * encoded path and the start time go to sendHttpEvent. That happens only when the okhttpCapture
 * feature flag is on and the URL is not filtered. Any Throwable from capture is logged, and the
 * caller still gets the response the chain returned.
 */
package com.soltefen.mobile.httpcapture;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.lifecycle.SampleFeature;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class OkHttpCaptureInterceptor extends HttpEventCapture implements Interceptor {

    public static Logger LOG = LogFactory.getLogger(CaptureInterceptor.class);
    public final FeatureFlags featureFlags;


    public OkHttpCaptureInterceptor(EventSink eventDispatcher, Configuration2 configuration, FeatureFlags featureFlags) {
        super(eventDispatcher, configuration);
        this.featureFlags = featureFlags;
    }

    /**
     * Read on every request, so changing the flag takes effect on the next call without building a
     * new interceptor.
     */
    private boolean isOkHttpCaptureEnabled() {
        return featureFlags.isEnabled(SampleFeature.okhttpCapture);
    }

    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        // The start time is taken before proceed, so it covers the whole downstream chain. An
        // exception from proceed passes to the caller, because it sits outside the try block.
        long requestStartTime = System.currentTimeMillis();
        final Response response = chain.proceed(request);
        try {
            if (isOkHttpCaptureEnabled()) {
                HttpUrl url = request.url();
                // host holds the full URL text, and that full text is what the URL filter is
                // given.
                String host = url.url().toString();
                String path = url.encodedPath();
                if (isUrlFiltered(host)){
                    LOG.log('d', "Filter out url %s", host);
                    return response;
                }
                sendHttpEvent(response, path, requestStartTime);
            }
        } catch (Throwable t) {
            LOG.log('e', "field to send http event", t, new Object[0]);
        }
        return response;
    }

}
