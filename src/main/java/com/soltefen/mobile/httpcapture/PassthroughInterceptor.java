package com.soltefen.mobile.httpcapture;

import java.io.IOException;

import v2.c0;
import v2.u;

public class PassthroughInterceptor implements u {
    @Override
    public c0 intercept(u.a chain) throws IOException {
        // just forwards the request
        return chain.c(chain.t());
    }
}
