/*
 * Supplies the root view from which hooked windows and touch detectors work.
 */
package com.soltefen.mobile.fragmenthook;

import android.view.View;

public interface ContentViewProvider {
    View getRootView();
}
