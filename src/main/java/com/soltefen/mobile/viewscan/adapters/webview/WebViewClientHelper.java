package com.soltefen.mobile.viewscan.adapters.webview;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltefen.mobile.errors.ChainedRuntimeException;

/**
 * Puts the bridge script into a web page: it reports each click to the JS bridge
 * (WebViewAdapter.JS_BRIDGE_NAME) as the JSON that BridgeEventHandler reads.
 */
public class WebViewClientHelper {
    public static final String BRIDGE_SCRIPT = "(function(){if(window.__gbBridge)return;window.__gbBridge=true;"
            + "document.addEventListener('click',function(e){var t=e.target||{};"
            + "if(window.eyeViewJsBridge){window.eyeViewJsBridge.onEvent(JSON.stringify({type:'Tap',time:Date.now(),"
            + "label:document.title,tag:t.tagName,className:t.className,description:t.title||null,"
            + "input:t.name||null,visualName:t.id||null,x:e.clientX,y:e.clientY}));}},true);})();";
    public static volatile boolean injected;

    public static boolean isInjected() {
        return injected;
    }

    public static void inject(WebView webView) {
        webView.evaluateJavascript(BRIDGE_SCRIPT, null);
        injected = true;
    }

    /** The web view's own client; ChainedRuntimeException where the platform can't give it. */
    public static WebViewClient getInternalClient(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return webView.getWebViewClient();
        }
        throw new ChainedRuntimeException("WebView client can't be read before API 26");
    }
}
