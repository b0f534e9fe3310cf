package fr.welvivik.sdk.b0;

import android.content.Context;

/**
 * Missing from the first commit (named so by its callers): the context the SDK's screens attach,
 * the application's own context with its configuration (so the app's locale applies).
 */
public final class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public Context b(Context context) {
        return context.createConfigurationContext(context.getResources().getConfiguration());
    }
}
