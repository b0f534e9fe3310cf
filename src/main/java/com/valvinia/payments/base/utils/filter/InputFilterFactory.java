/*
 * Turns a maximum length into a MaxLengthFilter, which also restricts which characters are
 * accepted.
 */
package com.valvinia.payments.base.utils.filter;

import android.text.InputFilter;

public class InputFilterFactory
{
    public static InputFilter create (final int maxLength) {
        return new MaxLengthFilter(maxLength);
    }
}
