package com.soltefen.mobile.diagnostics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own shared preferences (the stored configuration).
 */
public class PreferenceStorage {
    public static final String NAME = "soltefen_preferences";
    public final SharedPreferences preferences;

    public PreferenceStorage(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
