package com.valvinia.payments.base.utils;

import android.text.BidiFormatter;

/**
 * Text prepared for display, here right-to-left text (a Hebrew prompt title) wrapped so
 * that it keeps its direction inside a left-to-right view such as the system's biometric
 * prompt.
 */
public final class TextUtilities {
    private TextUtilities() {
    }

    public static String getAsRtl(String text) {
        return BidiFormatter.getInstance(true).unicodeWrap(text);
    }
}
