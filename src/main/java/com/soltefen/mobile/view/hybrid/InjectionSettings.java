package com.soltefen.mobile.view.hybrid;

/**
 * How web views are joined to the SDK: the client factory used for each one.
 */
public class InjectionSettings {
    public static final WebViewClientFactory DEFAULT_FACTORY = new WebViewClientFactory();

    public static WebViewClientFactory getFactory() {
        return DEFAULT_FACTORY;
    }
}
