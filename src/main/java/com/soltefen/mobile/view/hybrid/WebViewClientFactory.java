package com.soltefen.mobile.view.hybrid;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltefen.mobile.viewscan.adapters.webview.WebViewClientHelper;

/**
 * Wraps a web view's own client: every page load still goes to it, and each finished page gets
 * the bridge script again (a new page drops the old one).
 */
public class WebViewClientFactory {

    public WebViewClient getProxy(final WebViewClient original) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return original != null && original.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (original != null) {
                    original.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (original != null) {
                    original.onPageFinished(view, url);
                }
                WebViewClientHelper.inject(view);
            }
        };
    }
}
