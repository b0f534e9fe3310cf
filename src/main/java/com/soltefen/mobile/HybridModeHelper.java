package com.soltefen.mobile;

import android.view.View;
import android.webkit.WebView;

/**
 * In hybrid mode the web pages report their own interactions through the JS bridge, so native
 * touch events on a web view are dropped to avoid recording them twice.
 */
public class HybridModeHelper {
    public volatile boolean hybridMode;

    public HybridModeHelper(boolean hybridMode) {
        this.hybridMode = hybridMode;
    }

    public boolean shouldDiscard(View target) {
        return hybridMode && target instanceof WebView;
    }
}
