package com.soltefen.mobile.transmit.cookies;

import android.content.Context;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The cookie sources the SDK reads correlation cookies from: the process's java.net cookie store
 * (what the app's own HTTP stack keeps, when it installed a CookieManager).
 */
public class ProviderRegistry {

    public static Collection<CookieSource> getProviders(Context context) {
        List<CookieSource> providers = new ArrayList<>();
        providers.add(new CookieSource() {
            @Override
            public String resolve(Collection<String> cookieNames) {
                CookieHandler handler = CookieHandler.getDefault();
                if (!(handler instanceof CookieManager) || cookieNames == null || cookieNames.isEmpty()) {
                    return null;
                }
                StringBuilder header = new StringBuilder();
                for (HttpCookie cookie : ((CookieManager) handler).getCookieStore().getCookies()) {
                    if (cookieNames.contains(cookie.getName())) {
                        if (header.length() > 0) {
                            header.append("; ");
                        }
                        header.append(cookie.getName()).append('=').append(cookie.getValue());
                    }
                }
                return header.length() > 0 ? header.toString() : null;
            }
        });
        return Collections.unmodifiableList(providers);
    }
}
