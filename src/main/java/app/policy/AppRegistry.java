package app.policy;

import android.content.Context;
import android.content.SharedPreferences;

import u2.error.ApiException;
import u2.error.Request;

/**
 * Missing from the first commit: written from its callers. The stored registry of sent requests
 * (a Request kept in the app's preferences), and the source that new credential tokens get.
 */
public final class AppRegistry {
    private static final String PREFS = "wallet_registry";
    private static final String KEY = "registry";

    public static Level2 create() {
        return Level2.STANDARD;
    }

    public Request load(Context context) {
        String text = prefs(context).getString(KEY, null);
        if (text != null) {
            try {
                return new Request(text);
            } catch (ApiException e) {
                // a damaged registry starts again empty
            }
        }
        return new Request();
    }

    public void save(Context context, Request registry) {
        prefs(context).edit().putString(KEY, registry.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
