package com.soltefen.mobile.fragmenthook;

import android.view.View;

/**
 * Used to match views and resolve the window object they belong to
 */
public interface ViewResolver {

    /**
     * Callers are expected to call resolve only for views that match.
     */
    boolean matches(View view);

    /**
     * @param view The view for which the method will try to resolve its window object
     * @return the window object to which the given view belongs, or null
     */
    Object resolve(View view);
}
