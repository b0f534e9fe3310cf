/*
 * Predicate telling whether something is available for a given Android Context.
 */
package com.soltefen.mobile.config;

import android.content.Context;

public interface ContextSupportCheck {

    boolean isAvailable(Context context);

}
