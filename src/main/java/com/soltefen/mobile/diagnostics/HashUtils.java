package com.soltefen.mobile.diagnostics;

import android.content.res.Configuration;

/**
 * Device orientation as the recorded events give it: the platform's orientation number, its name
 * ("portrait", "landscape", "undefined"), and a short hash for event descriptions.
 */
public class HashUtils {
    public static final String PORTRAIT = "portrait";
    public static final String LANDSCAPE = "landscape";
    public static final String UNDEFINED = "undefined";

    public static String orientationToString(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT: return PORTRAIT;
            case Configuration.ORIENTATION_LANDSCAPE: return LANDSCAPE;
            default: return UNDEFINED;
        }
    }

    public static int positionOf(String orientation) {
        if (PORTRAIT.equalsIgnoreCase(orientation)) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        if (LANDSCAPE.equalsIgnoreCase(orientation)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        return Configuration.ORIENTATION_UNDEFINED;
    }

    public static String hash(int position) {
        return Integer.toHexString(Integer.valueOf(position).hashCode() * 31 + orientationToString(position).hashCode());
    }
}
