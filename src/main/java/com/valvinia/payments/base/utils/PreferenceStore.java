/*
 * Static helpers that read and write typed values in one private SharedPreferences file, plus a
 * key check, key removal and clearing of that file. Some overloads take a Context, and others use
 * the static appContext, which setAppContext must fill before they are called. Every write opens
 * an editor, changes one key or clears all keys, and commits at once. Dates are stored as epoch
 * milliseconds through the long methods.
 */
package com.valvinia.payments.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class PreferenceStore {

    // Context used by the methods that take no context parameter
    private static Context appContext;

    /**
     * Every other method passes the same file name here, so all keys share one file; MODE_PRIVATE
     * keeps that file readable only by this app.
     */
    public static SharedPreferences getPreferences(Context appContext, String fileName) {
        return appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void clearPreferences(Context context) {
        // Removes every key in the shared file, not only keys written through this class; commit
        // writes synchronously, and its boolean result is not checked.
        SharedPreferences.Editor editor = getPreferences(context, "p2p_shared_preferences_file").edit();
        editor.clear();
        editor.commit();
    }

    public static boolean hasKey(Context context, String key) {
        SharedPreferences prefs = getPreferences(context, "p2p_shared_preferences_file");
        return prefs.contains(key);
    }

    /**
     * Needs to be called once before any overload without a Context parameter.
     */
    public static void setAppContext(Context appContext) {
        PreferenceStore.appContext = appContext;
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences(appContext, "p2p_shared_preferences_file").edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putDate(Context context, String key, Date value) {
        // Stores value.getTime() as a long, so getDate can read it back under the same key; a null
        // value throws here.
        PreferenceStore.putLong(context, key, value.getTime());
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context, "p2p_shared_preferences_file").edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences(appContext, "p2p_shared_preferences_file").edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context, "p2p_shared_preferences_file").edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(appContext, "p2p_shared_preferences_file").edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context, "p2p_shared_preferences_file").edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Date getDate(String key, Date defaultValue) {
        // The value -1 marks an absent key, so a stored date of exactly one millisecond before the
        // epoch also comes back as defaultValue.
        long value = PreferenceStore.getLong(appContext, key, -1);
        if (value != -1) {
            return new Date(value);
        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences prefs = getPreferences(context, "p2p_shared_preferences_file");
        return prefs.getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences prefs = getPreferences(appContext, "p2p_shared_preferences_file");
        // When prefs is null, defaultValue is returned without a lookup.
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getPreferences(appContext, "p2p_shared_preferences_file");
        return prefs.getInt(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = getPreferences(context, "p2p_shared_preferences_file");
        return prefs.getInt(key, defaultValue);
    }

    public static Boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getPreferences(appContext, "p2p_shared_preferences_file");
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static Boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getPreferences(context, "p2p_shared_preferences_file");
        if (prefs == null) {
            return defaultValue;
        } else {
            return prefs.getBoolean(key, defaultValue);
        }
    }

    /**
     * Works the same as removeKey2 with no Context; a key that is not present leaves the file
     * unchanged.
     */
    public static void removeKey(String keyValue) {
        SharedPreferences.Editor editor = getPreferences(appContext, "p2p_shared_preferences_file").edit();
        editor.remove(keyValue);
        editor.commit();
    }

    public static void removeKey(Context context, String keyValue) {
        SharedPreferences.Editor editor = getPreferences(context, "p2p_shared_preferences_file").edit();
        editor.remove(keyValue);
        editor.commit();
    }

    public static void removeKey2(Context context, String keyValue) {
        // Does the same as removeKey(Context, String), with the edit, remove and commit calls
        // written as one chain.
        PreferenceStore.getPreferences(context, "p2p_shared_preferences_file").edit().remove(keyValue).commit();
    }

    public static void removeKey2(String keyValue) {
        PreferenceStore.getPreferences(appContext, "p2p_shared_preferences_file").edit().remove(keyValue).commit();
    }


}
