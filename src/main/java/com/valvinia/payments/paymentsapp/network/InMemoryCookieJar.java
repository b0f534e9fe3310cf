package com.valvinia.payments.paymentsapp.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps cookies only in memory, keyed by scheme and host, so they are lost when the process ends.
 */
public class InMemoryCookieJar implements CookieJar {

    Map<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

    private HttpUrl keyOf(HttpUrl url) {
        // The key keeps only scheme and host, so all paths on one host share a cookie list.
        return new HttpUrl.Builder().scheme(url.scheme()).host(url.host()).build();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
         // Replaces the whole list for that host instead of merging, so earlier cookies not resent
         // are dropped.
         cookieStore.put(keyOf(url), cookies);

    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(keyOf(url));
        // Never returns null; an unknown host gets a new empty list.
        return (cookies == null) ? new ArrayList<>() : cookies;
    }
}
