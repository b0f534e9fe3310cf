package fr.welvivik.sdk.b0;

import android.content.Context;

/**
 * The context the SDK's screens attach, the application's own context with its configuration (so
 * the app's locale applies).
 */
public final class ScreenContext {
    private static final ScreenContext INSTANCE = new ScreenContext();

    public static ScreenContext getInstance() {
        return INSTANCE;
    }

    public Context wrap(Context context) {
        return context.createConfigurationContext(context.getResources().getConfiguration());
    }
}
