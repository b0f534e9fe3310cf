/*
 * For each WebView not yet seen, tracked by hashCode, registers a lifecycle listener. Once onReady
 * fires, that listener replaces the WebView's client with a clientFactory proxy wrapping the
 * client it already had. On API 17 and later it also adds a JavaScript interface under
 * JS_BRIDGE_NAME, whose onEvent forwards page event strings with the WebView to the
 * BridgeEventHandler. When injectBridge is set, WebViewClientHelper.inject runs whenever
 * isInjected reports false. unadapt is inherited and returns false.
 */
package com.soltefen.mobile.viewscan.adapters;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltefen.mobile.errors.ChainedRuntimeException;
import com.soltefen.mobile.tasks.LifecycleRegistry;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.hybrid.InjectionSettings;
import com.soltefen.mobile.view.hybrid.WebViewClientFactory;
import com.soltefen.mobile.view.ViewUtils;
import com.soltefen.mobile.viewscan.adapters.webview.WebViewClientHelper;
import com.soltefen.mobile.viewscan.bridge.BridgeEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebViewAdapter extends AbstractTypeAdapter {

    public static final Logger logger = LogFactory.getLogger(WebViewAdapter.class);
    /**
     * Name under which page scripts reach the bridge object, as window.eyeViewJsBridge.
     */
    public static final String JS_BRIDGE_NAME = "eyeViewJsBridge";


    public final BridgeEventHandler eventHandler;
    public final LifecycleRegistry lifecycle;
    public WebViewClientFactory clientFactory;
    /**
     * Hashes of WebViews already adapted; as a List, each contains check is a linear scan.
     */
    public List<Integer> adaptedHashes;
    public boolean injectBridge;

    public WebViewAdapter(BridgeEventHandler handler, LifecycleRegistry lifecycle) {
        super(WebView.class);
        this.lifecycle = lifecycle;
        this.eventHandler = handler;
        this.adaptedHashes = new ArrayList<Integer>();
        // Defaults are no bridge injection and a factory from InjectionSettings; the four-argument
        // constructor overrides both.
        this.injectBridge = false;
        this.clientFactory = InjectionSettings.getFactory();
    }

    public WebViewAdapter(WebViewClientFactory factory, BridgeEventHandler handler, boolean injectBridge, LifecycleRegistry lifecycle) {
        this(handler, lifecycle);
        this.injectBridge = injectBridge;
        this.clientFactory = factory;
    }

    @Override
    public boolean isAdapted(View view) {
        return adaptedHashes.contains(view.hashCode());
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public boolean adapt(View view) {
        // Callers must pass a WebView, which supportsType checks; any other view throws
        // ClassCastException here.
        final WebView webView = (WebView) view;
        logger.log('d', "Adapting webView %s", ViewUtils.getPlaceholderId(webView));
        if (adaptedHashes.contains(webView.hashCode())) {
            logger.log('d', "already adapted");
            return false;
        }
        if (injectBridge && !WebViewClientHelper.isInjected()) {
            WebViewClientHelper.inject(webView);
        }
        // Recorded before onReady runs, so another adapt call in the meantime still returns false
        // and each hash gets one listener.
        adaptedHashes.add(webView.hashCode());
        lifecycle.addListener(new LifecycleRegistry.LifecycleListener() {
            @Override
            public void onReady(){
                // Reads the client the WebView already holds so the proxy can wrap it;
                // getInternalClient returns null if that read fails.
                WebViewClient client = getClientOf(WebViewAdapter.this, webView);
                webView.setWebViewClient(getClientFactory(WebViewAdapter.this).getProxy(client));
                getLogger().log('d',"added WebViewClient");
                // @JavascriptInterface methods are exposed to pages only from API 17, so earlier
                // versions skip the bridge.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webView.addJavascriptInterface(new WebViewJsBridge(webView, getEventHandler(WebViewAdapter.this)), JS_BRIDGE_NAME);
                    getLogger().log('d', "%s Bridge added to webview %d", JS_BRIDGE_NAME, webView.hashCode());
                } else {
                    getLogger().log('d', "avoid adding js bridge due insufficient api level.");
                }
            }
        });
        return true;
    }

    public static WebViewClientFactory getClientFactory(WebViewAdapter webViewAdapter) {
        return webViewAdapter.clientFactory;
    }

    public static BridgeEventHandler getEventHandler(WebViewAdapter webViewAdapter) {
        return webViewAdapter.eventHandler;
    }

    public static WebViewClient getClientOf(WebViewAdapter webViewAdapter, WebView view) {
        return webViewAdapter.getInternalClient(view);
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Turns a ChainedRuntimeException into a logged error and a null result.
     */
    private WebViewClient getInternalClient(WebView webview) {
        try {
            return WebViewClientHelper.getInternalClient(webview);
        } catch (ChainedRuntimeException e) {
            logger.log('e', "exception %s when trying to get internal webview client", e.getMessage());
        }
        return null;
    }

    /**
     * Object exposed to page scripts; the platform calls onEvent on a background thread, not the
     * UI thread.
     */
    public final class WebViewJsBridge {

        /**
         * Weak, so the bridge does not keep the WebView alive; get can return null once it is
         * collected, and that null is passed on.
         */
        public final WeakReference<WebView> webViewRef;
        public final BridgeEventHandler eventHandler;

        public WebViewJsBridge(WebView webView, BridgeEventHandler eventHandler) {
            this.webViewRef = new WeakReference<>(webView);
            this.eventHandler = eventHandler;
        }

        @JavascriptInterface
        public void onEvent(String eventJs) {
            // Null strings from the page are dropped.
            if (eventJs != null) {
                eventHandler.handleEvent(eventJs, webViewRef.get());
            }
        }
    }
}
