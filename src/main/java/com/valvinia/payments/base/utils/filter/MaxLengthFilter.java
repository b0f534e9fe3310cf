/*
 * Input filter that caps a field's length and rejects insertions holding characters outside the
 * accepted set, trimming an oversized insertion instead of dropping it.
 */
package com.valvinia.payments.base.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 *  Sets a limit on the maximum text length allowed in a text field. Accepts:
 *      - Any letter (a-z|A-Z|Hebrew)
 *      - Space (' ')
 *      - Dash ('-')
 *      - Apostrophe ('\'')
 */
public class MaxLengthFilter implements InputFilter
{
    private int maxLength;

    public MaxLengthFilter (final int maxLength) {
        super();
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter (final CharSequence source, final int start, final int end,
                                final Spanned dest, final int dstart, final int dend) {
        // This is the room left once the replaced range is gone: max 10, with 8 chars in the field
        // and 2 being replaced, leaves 10 - (8 - 2) = 4.
        final int allowedCharsLength = maxLength - (dest.length() - (dend - dstart));

        // No room, or any disallowed character such as a digit, rejects the whole insertion. An
        // empty source, as in a deletion, skips the character check.
        if (allowedCharsLength <= 0 || (!TextUtils.isEmpty(source)
                && !containsOnlyAllowedChars(source.subSequence(start, end)))) {
            return "";
        }

        // Returning null tells the framework to keep the source unchanged.
        if (allowedCharsLength >= end - start) {
            return null;
        }

        // With room 4 and 6 chars inserted, the first 4 are kept. A trailing high surrogate is
        // dropped so a pair is never split, and if nothing is left the insertion is rejected.
        int keep = allowedCharsLength + start;
        if (Character.isHighSurrogate(source.charAt(keep - 1))
                && --keep == start) {
            return "";
        }

        return source.subSequence(start, keep);
    }

    private static boolean containsOnlyAllowedChars(final CharSequence source){
        for(int i=0;i<source.length();i++) {
            if (!((source.charAt(i) >= 'א' && source.charAt(i) <= 'ת') ||
                    (source.charAt(i) >= 'a' && source.charAt(i) <= 'z') ||
                    (source.charAt(i) >= 'A' && source.charAt(i) <= 'Z') ||
                    source.charAt(i) == ' ' ||
                    source.charAt(i) == '-' ||
                    source.charAt(i) == '\'' )) {
                return false;
            }
        }
        return true;
    }

}
