/*
 * Input filter that drops an edit outright when the inserted text contains any character from a
 * given set.
 */
package com.valvinia.payments.base.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class ForbiddenCharsFilter implements InputFilter {
    String forbiddenChars;
    public ForbiddenCharsFilter(String forbidenChars){
        this.forbiddenChars = forbidenChars;
    }
    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty set never rejects anything. With <> as the set, pasting a<b returns the empty
        // string, so nothing is inserted.
        for (int i=0; i<forbiddenChars.length(); i++)
        {
            if (charSequence.toString().indexOf(forbiddenChars.charAt(i))>=0) {
                return "";
            }
        }
        return charSequence;
    }
}
