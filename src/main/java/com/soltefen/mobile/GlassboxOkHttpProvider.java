package com.soltefen.mobile;

import com.soltefen.mobile.httpcapture.CaptureInterceptor;

import okhttp3.Interceptor;

/**
 * The OkHttp interceptor that the app adds to its clients. One instance serves every client: it
 * passes calls through until Glassbox starts, then captures each exchange into the session.
 */
public class GlassboxOkHttpProvider {
    public static final CaptureInterceptor INTERCEPTOR = new CaptureInterceptor(null, false);

    public static Interceptor getInterceptor() {
        return INTERCEPTOR;
    }
}
