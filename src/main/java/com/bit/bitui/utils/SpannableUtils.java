package com.bit.bitui.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

public class SpannableUtils {

    /**
     * Use this method if your wanting to set a different style to words in a text view.
     * Put the text you want to style between two delimiters.
     *
     * @param str      - text with SPAN_DELIMITER char's between the word
     * @param SPAN_DELIMITER - delimiter that marks the start and end of each styled part
     * @param style    - style to apply to the delimited parts
     * @return String with the given style attached to it
     */
    private static SpannableStringBuilder applySpans(String str, String SPAN_DELIMITER, SpanStyle style) {

        if (str == null)
            return null;

        final SpannableStringBuilder builder = new SpannableStringBuilder();
        int delimiterCounter = SPAN_DELIMITER.isEmpty() ? 0 : (str.length() - str.replace(SPAN_DELIMITER, "").length()) / SPAN_DELIMITER.length();

        // remove the open delimiter that did not close, to make sure
        // there are even amount of delimiters
        delimiterCounter -= delimiterCounter % 2;

        int prevEnd = 0;
        int startSpanAt = 0;
        for (int currentDelimiter = 1; currentDelimiter <= delimiterCounter; currentDelimiter++) {
            int tildaIndex = str.indexOf(SPAN_DELIMITER, prevEnd);
            if (currentDelimiter % 2 != 0) {
                // Opening delimiter
                // Append up to this span
                builder.append(str.substring(prevEnd, tildaIndex));
                startSpanAt = builder.length();
                prevEnd = tildaIndex + SPAN_DELIMITER.length();
            } else {
                // Closing delimiter
                // Append this span and apply style
                builder.append(str.substring(prevEnd, tildaIndex));
                switch (style) {
                    case BOLD:
                        builder.setSpan(new StyleSpan(Typeface.BOLD), startSpanAt, builder.length(), 0);
                        break;
                    case ITALIC:
                        builder.setSpan(new StyleSpan(Typeface.ITALIC), startSpanAt, builder.length(), 0);
                        break;
                    case BOLD_ITALIC:
                        builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), startSpanAt, builder.length(), 0);
                        break;
                    case UNDER_LINE:
                        builder.setSpan(new UnderlineSpan(), startSpanAt, builder.length(), 0);
                        break;
                    case NORMAL:
                        builder.setSpan(new StyleSpan(Typeface.NORMAL), startSpanAt, builder.length(), 0);
                        break;

                }
                prevEnd = tildaIndex + SPAN_DELIMITER.length();
            }
        }
        // Append rest of string
        if (prevEnd < str.length()) {
            builder.append(str.substring(prevEnd));
        }
        return builder;
    }
    public static SpannableStringBuilder applyStyle(String str, SpanStyle style) {
        return applySpans(str, "", style);
    }

    public static Spannable shrinkFirstMatch(String str) {
        final Spannable span = new SpannableString(str);
        final int index = str.indexOf("");
        if (index != -1) {
            span.setSpan(new RelativeSizeSpan(0.66f), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }


    public enum SpanEdge {END, START}

    public enum SpanStyle {BOLD, ITALIC, BOLD_ITALIC, UNDER_LINE, NORMAL}


}
