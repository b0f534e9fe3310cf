/*
 * Provides one eagerly created shared instance, reached through getInstance, that answers context
 * requests from a single stored field.
 */
package fr.welvivik.sdk.appcontext;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the application context.
 */
public final class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static final AppContextHolder instance = new AppContextHolder();

    private Context appContext = null;

    // private constructor
    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * Returns the stored context when set; otherwise returns defaultContext, which may itself be
     * null.
     */
    public final Context getContextOrDefault(Context defaultContext) {
        return appContext == null ? defaultContext : appContext;
    }
}
