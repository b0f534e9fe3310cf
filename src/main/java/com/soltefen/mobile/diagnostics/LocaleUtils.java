package com.soltefen.mobile.diagnostics;

import java.util.Locale;

/**
 * The locale used to format protocol text (URLs, cookies), so the device's language never
 * changes digits or separators.
 */
public class LocaleUtils {
    public static Locale getLocale() {
        return Locale.US;
    }
}
