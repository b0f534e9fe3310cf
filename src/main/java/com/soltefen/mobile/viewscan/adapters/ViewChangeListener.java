/*
 * Callback that receives each newly added view.
 */
package com.soltefen.mobile.viewscan.adapters;

import android.view.View;

public interface ViewChangeListener {

    void onViewAdded(View view);
}
