/*
 * Keeps an OkHttp client's cookies in memory per scheme and host. Each response's cookies are
 * merged into that host's list, and the list is returned for later requests.
 */
package com.valvinia.payments.paymentsapp.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class InMemoryCookieJar implements CookieJar {

    /**
     * Held only in memory, so every cookie is lost when the jar is discarded.
     */
    Map<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

    /**
     * Drops path, query and any explicit port, so every URL with the same scheme and host shares
     * one list.
     */
    private HttpUrl keyOf(HttpUrl url) {
        return new HttpUrl.Builder().scheme(url.scheme()).host(url.host()).build();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
         // Merges into the host's list: a new cookie replaces the stored one of the same name and
         // path, and earlier cookies not resent are kept.
         List<Cookie> stored = new ArrayList<>();
         for (Cookie old : loadForRequest(url)) {
             boolean replaced = false;
             for (Cookie cookie : cookies) {
                 // Example: stored a and b at path /, and the response sets a at / again; the
                 // result is b followed by the new a.
                 replaced |= cookie.name().equals(old.name()) && cookie.path().equals(old.path());
             }
             if (!replaced) {
                 stored.add(old);
             }
         }
         stored.addAll(cookies);
         cookieStore.put(keyOf(url), stored);

    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(keyOf(url));
        return (cookies == null) ? new ArrayList<>() : cookies;
    }
}
