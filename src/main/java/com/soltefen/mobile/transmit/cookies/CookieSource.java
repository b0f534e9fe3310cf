package com.soltefen.mobile.transmit.cookies;

import java.util.Collection;

/**
 * Somewhere the app keeps cookies; resolve gives the named ones as one cookie header value, or
 * null when it holds none of them.
 */
public interface CookieSource {
    String resolve(Collection<String> cookieNames);
}
