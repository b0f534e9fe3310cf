/*
 * Adapts a single view and tells whether one is already adapted.
 */
package com.soltefen.mobile.viewscan.adapters;

import android.view.View;

public interface ViewMatcher {

    boolean adaptView(View view);

    boolean isViewAdapted(View view);
}
