/*
 * Contract for attaching to views of supported types and detaching again.
 */
package com.soltefen.mobile.viewscan.adapters;

import android.view.View;

public interface ViewAdapter {

    boolean isAdapted(View view);

    boolean supportsType(Class<?> target);

    boolean adapt(View view);

    boolean unadapt(View view);
}
