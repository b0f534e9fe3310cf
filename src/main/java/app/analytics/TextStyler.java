/*
 * Turns marker-delimited text into a SpannableStringBuilder: each pair of markers is removed and
 * the text between them gets one span of the chosen SpanStyle.
 */
package app.analytics;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

public class TextStyler {
    /**
     * Picks the span applySpans attaches; NORMAL still attaches a StyleSpan, using
     * Typeface.NORMAL.
     */
    public enum SpanStyle {
        BOLD,
        ITALIC,
        BOLD_ITALIC,
        UNDER_LINE,
        NORMAL
    }

    public enum Edge {
        END,
        START;
    }

    // marker，标记符号。比如：*、#等
    private static SpannableStringBuilder applySpans(String originalText, String marker, SpanStyle spanStyle) {
        // Null text yields null, not an empty builder.
        if (originalText == null) {
            return null;
        }
        int currEnd = 0;
        int loopCount = 0;
        int currStart = 0;
        // lengthOldStr 标记符号的长度
        int lengthOldStr;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // markerCount：标记符号在原始文本中出现的次数
        // 注意：currEnd 不需要加上 markerCount 在文本中的偏移量，因为第 n 次循环时，currEnd 已经是累加过 n-1 次偏移量的了
        int markerCount = marker.isEmpty() ? 0 : (originalText.length() - (originalText.replace(marker, "")).length()) / marker.length();
        // Rounding the count down to even styles only complete pairs, so a trailing unpaired
        // marker stays in the copied tail; an empty marker gives a count of zero, the loop is
        // skipped and the text is copied unchanged.
        int len = markerCount - markerCount % 2;
        // Example: "a*b*c*d" with "*" holds 3 markers, so len is 2; the odd pass appends "a" and
        // sets currStart to 1, the even pass appends "b" and spans [1,2), then "c*d" is appended,
        // giving "abc*d".
        for (int i = 1; i <= len; i++) {
            loopCount++;
            int markerIndex = originalText.indexOf(marker, currEnd);
            // Odd passes close a plain run and record where the styled run starts in the builder;
            // even passes close that run.
            if (loopCount % 2 != 0) {
                lengthOldStr = originalText.substring(markerIndex, markerIndex + marker.length()).length();
                builder.append(originalText.substring(currEnd, markerIndex));
                currStart = builder.length();
                currEnd = markerIndex + lengthOldStr;
            } else {
                lengthOldStr = originalText.substring(markerIndex, markerIndex + marker.length()).length();
                builder.append(originalText.substring(currEnd, markerIndex));

                // Spans use flag 0 and builder positions, which already exclude the removed
                // markers.
                switch (spanStyle) {
                    case BOLD:
                        builder.setSpan(new StyleSpan(Typeface.BOLD), currStart, builder.length(), 0);
                        break;
                    case ITALIC:
                        builder.setSpan(new StyleSpan(Typeface.ITALIC), currStart, builder.length(), 0);
                        break;
                    case BOLD_ITALIC:
                        builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), currStart, builder.length(), 0);
                        break;
                    case UNDER_LINE:
                        builder.setSpan(new UnderlineSpan(), currStart, builder.length(), 0);
                        break;
                    case NORMAL:
                        builder.setSpan(new StyleSpan(Typeface.NORMAL), currStart, builder.length(), 0);
                        break;
                }
                currEnd = markerIndex + lengthOldStr;
            }
        }
        if (currEnd < originalText.length()) {
            builder.append(originalText.substring(currEnd));
        }
        return builder;
    }

    public static SpannableStringBuilder applyStyle(String text, SpanStyle boldItalic) {
        return applySpans(text, "", boldItalic);
    }
}
