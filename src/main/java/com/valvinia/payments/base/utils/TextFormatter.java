/*
 * String and Spannable helpers for display text. These cover an inline image at the start or end
 * of a label, and size or style spans on parts of a string between marker strings. They also
 * handle enlarged appended text, scaled decimals or first characters, and fixed Hebrew notice
 * texts chosen by a day count. A set of plain string utilities handles padding, masking, initials
 * and number formatting. Each method is static, holds no state, and builds a new String or
 * Spannable from its arguments.
 */
package com.valvinia.payments.base.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class TextFormatter {


    /**
     * The image replaces one character of the text rather than being inserted, so a blank or
     * placeholder is added first. With START it replaces index 0; with END it replaces a trailing
     * "_" placeholder. Example: "ab" with 2 blanks and END becomes "ab  _", and the span covers
     * index 4 to 5.
     */
    public static SpannableString createImageSpanText(Context context, String text,
                                                      @DrawableRes int resourceId,
                                                      int width, int height,
                                                      int numBlanks,
                                                      Side side,
                                                      int align) {

        StringBuilder blankBuilder = new StringBuilder();
        for (int i = 0; i < numBlanks; i++) {
            blankBuilder.append(" ");
        }

        int adjustIndex = 0;

        switch (side) {
            case START:
                // With START and numBlanks 0, no blank is added, so the image covers the first
                // real character of text.
                text = "" + blankBuilder + text;
                break;
            case END:
                text = text + blankBuilder + "_";
                // Index of the "_" just appended, which the image span covers.
                adjustIndex = text.length() - 1;
                break;
        }

        SpannableString spannableString = new SpannableString(text);
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        // ImageSpan draws the drawable at its bounds, so without setBounds the image would have
        // zero size.
        drawable.setBounds(0, 0, width, height);
        ImageSpan imageSpan;

        // align is passed straight to ImageSpan as its vertical alignment.
        imageSpan = new ImageSpan(drawable, align);

        spannableString.setSpan(imageSpan, 0 + adjustIndex, 0 + 1 + adjustIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Make segments between marker enclosed portions have relative size
     */
    private static SpannableStringBuilder sizeBetweenMarkers(String text, String marker, float multiplier) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Counts marker occurrences from how much text the replace removed. Example: "a**b**c"
        // loses 4 characters, and 4 / 2 gives 2 markers.
        int startMarkers = text.length() - text.replace(marker, "").length();
        int numMarkers = (startMarkers / marker.length());
        // Only whole pairs are used, so with an odd count the last marker stays in the output as
        // literal text.
        int markerPairedTags = numMarkers - (numMarkers % 2);
        int pos = 0;
        int markerStart = 0;
        for (int i = 1; i <= markerPairedTags; i++) {
            int nextPos = text.indexOf(marker, pos);
            // Odd steps reach an opening marker: the text before it is copied and the span start
            // is recorded. Even steps reach a closing marker: the enclosed text is copied and
            // spanned. Example: "a**b**c" yields "abc" with "b" enlarged.
            if (i % 2 != 0) {
                result.append(text.substring(pos, nextPos));
                markerStart = result.length();
                pos = nextPos + marker.length();
            } else {
                result.append(text.substring(pos, nextPos));
                result.setSpan(new RelativeSizeSpan(multiplier), markerStart, result.length(), 0);
                pos = nextPos + marker.length();
            }
        }

        // Text after the last used marker, including any unpaired marker, is copied without a
        // span.
        if (pos < text.length()) {
            result.append(text.substring(pos));
        }

        return result;
    }

    private static SpannableStringBuilder styleBetweenMarkers(String text, String marker, SpanStyle spanStyle) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder result = new SpannableStringBuilder();
        int startMarkers = text.length() - text.replace(marker, "").length();
        // An empty marker counts as zero markers, which avoids dividing by its zero length.
        int numMarkers = marker.isEmpty() ? 0 : (startMarkers / marker.length());
        int markerPairedTags = numMarkers - (numMarkers % 2);
        int pos = 0;
        int markerStart = 0;
        for (int i = 1; i <= markerPairedTags; i++) {
            int nextPos = text.indexOf(marker, pos);
            if (i % 2 != 0) {
                result.append(text.substring(pos, nextPos));
                markerStart = result.length();
                pos = nextPos + marker.length();
            } else {
                result.append(text.substring(pos, nextPos));
                //apply style span
                switch (spanStyle) {
                    case BOLD:
                        result.setSpan(new StyleSpan(Typeface.BOLD), markerStart, result.length(), 0);
                        break;
                    case ITALIC:
                        result.setSpan(new StyleSpan(Typeface.ITALIC), markerStart, result.length(), 0);
                        break;
                    case BOLD_ITALIC:
                        result.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), markerStart, result.length(), 0);
                        break;
                    case UNDER_LINE:
                        result.setSpan(new UnderlineSpan(), markerStart, result.length(), 0);
                        break;
                    case NORMAL:
                        result.setSpan(new StyleSpan(Typeface.NORMAL), markerStart, result.length(), 0);
                        break;
                }
                pos = nextPos + marker.length();

            }
        }

        if (pos < text.length() - 1) {
            result.append(text.substring(pos));
        }

        return result;
    }


    /**
     * Segments between double star markers get the given relative size
     */
    public static SpannableStringBuilder scaleStarSegments(String text, float multiplier) {
        return sizeBetweenMarkers(text, "**", multiplier);
    }


    public static SpannableStringBuilder applyStyle(String text, SpanStyle spanStyle) {
        return styleBetweenMarkers(text, "", spanStyle);
    }

    public static SpannableStringBuilder appendEnlargedDefault(String original, @NonNull String toAppend, @Nullable String trail) {
        // Uses a fixed multiplier of 1.5.
        return appendEnlarged(original, toAppend, trail, 1.5f);
    }

    /**
     * A null original starts from an empty builder; toAppend must be non-null because its length
     * sets the span.
     */
    public static SpannableStringBuilder appendEnlarged(String original, @NonNull String toAppend, @Nullable String trail, float multiplier) {
        SpannableStringBuilder out;
        if (original == null) {
            out = new SpannableStringBuilder();
        } else {
            out = new SpannableStringBuilder(original);
        }
        SpannableString appended = new SpannableString(toAppend);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing over trail, so trail keeps the
        // normal size.
        appended.setSpan(new RelativeSizeSpan(multiplier), 0, toAppend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        out.append(appended);
        if (trail != null) {
            out.append(trail);
        }
        return out;

    }


    public static String formatCardNumber(String cardNumber) {
        // A null value or one shorter than 13 characters is returned unchanged; longer values
        // split into 4, 4 and the rest.
        if (cardNumber !=null && cardNumber.length() >= 13) {
            String one = cardNumber.substring(0, 4);
            String two = cardNumber.substring(4, 8);
            String three = cardNumber.substring(8, cardNumber.length());

            return String.format("",one, two, three);
        }
        return cardNumber;
    }

    /**
     * Any side other than START, including null, puts the three stars after the text.
     */
    public static String maskWithStars(String txt, Side side) {
        if (side == Side.START) {
            txt = "***" + txt;
        } else {
            txt += "***";
        }
        return txt;
    }


    /**
     * Used by createImageSpanText and maskWithStars to choose the start or end of a text.
     */
    public enum Side {
        END, START
    }

    public enum SpanStyle {
        BOLD, ITALIC, BOLD_ITALIC, UNDER_LINE, NORMAL
    }

    public static String padToSix(@NonNull String str) {

        String out = str;
        int len = str.length();
        for (int i = 6; i > len; --i)
            out = "" + out;

        return out;

    }

    public static String getInitials(String fullName) {
        String ret = "";
        try {
            // A name with no space gives its first character only; an empty name throws and is
            // caught, so ret stays empty.
            if (fullName.indexOf(" ") > -1) {
                String[] nameParts = fullName.split("");
                if (nameParts.length > 1) {
                    for (String namePart : nameParts)
                        ret += namePart.substring(0, 1);
                }
            } else {
                ret = fullName.substring(0, 1);
            }
        }
        catch (Exception e)
        {
            // keep whatever initials were collected
        }
            // Initials are capped at two characters and upper-cased before they are returned.
            if (ret.length() > 2) {
                ret = ret.substring(0, 2);
            }

        return ret.toUpperCase();
    }

    /**
     * Days 0, 1 and 2 get fixed wording; any other value, negatives included, is put into a
     * general sentence.
     */
    public static String dayErrorMessage(int errorNum){
        String errorMsg;
        switch (errorNum){
            case 0: errorMsg = "כדאי לדעת, ההעברה תתבטל היום";
                break;
            case 1: errorMsg = "כדאי לדעת, ההעברה תתבטל מחר";
                break;
            case 2: errorMsg = "כדאי לדעת, ההעברה תתבטל עוד יומיים";
                break;
            default:    errorMsg = "כדאי לדעת, ההעברה תתבטל עוד "+  errorNum + "";
                break;
        }
        return errorMsg;
    }

    /**
     * Same choice by day count as dayErrorMessage, using the request wording.
     */
    public static String transferErrorMessage(int errorNum){
        String errorMsg;
        switch (errorNum){
            case 0: errorMsg = "כדאי לדעת, הבקשה תתבטל היום";
                break;
            case 1: errorMsg = "כדאי לדעת, הבקשה תתבטל מחר";
                break;
            case 2: errorMsg = "כדאי לדעת, הבקשה תתבטל עוד יומיים";
                break;
            default:    errorMsg = "כדאי לדעת, הבקשה תתבטל עוד "+  errorNum + "";
                break;
        }
        return errorMsg;
    }

    public static String depositMessage(int dayCode, String reqID){
        String depositMsg, requestID = "";
        // An empty reqID adds nothing to the message; a null reqID throws NullPointerException on
        // equals.
        if (!reqID.equals("")) requestID = reqID + "";
        switch (dayCode){
            case 0: depositMsg = "הכסף יועבר לחשבון"+ requestID + " עד סוף היום";
                break;
            case 1: depositMsg = "הכסף יועבר לחשבון"+ requestID + "";
                break;
            case 2: depositMsg = "הכסף יועבר לחשבון"+ requestID + " בעוד יומיים";
                break;
            default:    depositMsg = "הכסף יועבר לחשבון"+ requestID +"" +  dayCode + "";
                break;
        }
        return depositMsg;
    }

    public static String removeQuotes(String fullName) {
        // Null and empty input are returned as they are.
        if (TextUtils.isEmpty(fullName)) {
            return fullName;
        }
        String ret = "";
        String[] nameParts = fullName.split(" ");
        if (nameParts.length > 1) {
            ret = ret + nameParts[0] + " ";
            for (int idx = 1; idx < nameParts.length; idx++)
                ret = ret + nameParts[idx] + "";
        } else {
            ret = ret + fullName + "";
        }

        // Every double-quote character is removed, and leading and trailing spaces are trimmed.
        return ret.replaceAll("\"", "").trim();
    }


    /**
     * A longer input keeps its last length characters ("123456" with 4 gives "3456"); a shorter
     * one is padded with zeros on the left ("42" with 5 gives "00042").
     */
    public static String leftPad(String originalString, int length) {
        String result;
        int strLen = originalString.length();
        if (strLen >= length) {
            result = originalString.substring(strLen - length, strLen);
        } else {
            result = originalString;
            for (int i = length; i > strLen; --i)
                result = "0" + result;
        }
        return result;
    }

    /**
     * An empty string returns true, because the loop never runs; each UTF-16 char is tested on its
     * own with Character.isLetter.
     */
    public static boolean isAllLetters(String checkName) {
        boolean isValid = true;
        for (int i = 0; i < checkName.length(); i++) {
            if (!Character.isLetter(checkName.charAt(i))) {
                isValid = false;
            }
        }
        return isValid;
    }

    public static String formatNumber(double value) {
        try {
            // A default DecimalFormat uses the default locale's grouping and at most three
            // fraction digits, so 1234.5678 becomes "1,234.568" in an English locale.
            DecimalFormat myFormatter = new DecimalFormat();
            myFormatter.setDecimalSeparatorAlwaysShown(false);
            return myFormatter.format(value);
        } catch (Exception e) {
            // If formatting throws, plain string conversion of the double is returned instead.
            return "" + value;
        }
    }

    public static String formatDecimal(BigDecimal value) {
        try {
            DecimalFormat myFormatter = new DecimalFormat();
            myFormatter.setDecimalSeparatorAlwaysShown(false);
            // Same formatter as formatNumber, so a BigDecimal with more than three fraction digits
            // is rounded to three.
            return myFormatter.format(value);
        } catch (Exception e) {
            return value.toString();
        }
    }

    public static Spannable scaleDecimalPart(float size, String text) {
        Spannable spannable;
        // Only the first "." counts; a text without one is returned with no span.
        int dec = text.indexOf(".");
        spannable = new SpannableString(text);
        if (dec != -1) {
            // The span starts after the dot, so only the digits are scaled. Example: "12.50" gets
            // the span on indexes 3 to 5.
            spannable.setSpan(new RelativeSizeSpan(size), dec + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    public static Spannable shrinkDecimalPart(String text) {
        // Fixes the scale at 0.66 of the normal size.
        return scaleDecimalPart(0.66f, text);
    }

    public static Spannable shrinkFirstChar(String text) {
        Spannable spannable = new SpannableString(text);
        // indexOf of an empty string returns 0, so the span always lands on the first character.
        int idx = text.indexOf("");
        if (idx != -1) {
            spannable.setSpan(new RelativeSizeSpan(0.66f), idx, idx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    public static Spannable scaleFirstChar(String text, float size) {
        Spannable spannable = new SpannableString(text);
        // As in shrinkFirstChar, idx is 0, and the caller's size applies to the first character.
        int idx = text.indexOf("");
        if (idx != -1) {
            spannable.setSpan(new RelativeSizeSpan(size), idx, idx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }


}
