package com.valvinia.payments.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks on the text a user types into the identity and address forms.
 */
public class DateUtils {

    private static final Pattern HEBREW_NAME = Pattern.compile("^[\\u05D0-\\u05EA][\\u05D0-\\u05EA '\\-\\u05F3]*$");
    private static final Pattern HEBREW_ONLY = Pattern.compile("^[\\u05D0-\\u05EA ]+$");
    private static final Pattern ADDRESS_TEXT = Pattern.compile("^[\\u05D0-\\u05EA0-9 '\"().,\\-/\\u05F3\\u05F4]+$");
    private static final Pattern HOME_NUMBER = Pattern.compile("^[0-9]{1,4}[\\u05D0-\\u05EA]?$");
    private static final Pattern ZIP_CODE = Pattern.compile("^[0-9]{5}([0-9]{2})?$");

    /** Hebrew letters, with spaces, hyphens and apostrophes between them (first and last names). */
    public static boolean isHebrewLetters(String text) {
        return text != null && HEBREW_NAME.matcher(text.trim()).matches();
    }

    /** Hebrew letters and spaces only. */
    public static boolean isHebrewLettersOnly(String text) {
        return text != null && HEBREW_ONLY.matcher(text).matches();
    }

    /** Hebrew letters, digits and the punctuation of a street or city name. */
    public static boolean isValidAddressText(String text) {
        return text != null && ADDRESS_TEXT.matcher(text).matches();
    }

    /** True when the text is a real calendar date in the given format, e.g. "31/02/2000" is not. */
    public static boolean isValidDate(String text, String format) {
        if (text == null || format == null) {
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        dateFormat.setLenient(false);
        try {
            return dateFormat.parse(text) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    /** A valid date written with exactly the format's length, e.g. "01/05/2000" for dd/MM/yyyy. */
    public static boolean isValidDateFormat(String text, String format) {
        return text != null && format != null && text.length() == format.length() && isValidDate(text, format);
    }

    /** One to four digits, optionally followed by one Hebrew letter (e.g. "12" or "12א"). */
    public static boolean isValidHomeNumber(String text) {
        return text != null && HOME_NUMBER.matcher(text).matches();
    }

    /** Five or seven digits. */
    public static boolean isValidZipCode(String text) {
        return text != null && ZIP_CODE.matcher(text).matches();
    }

    /**
     * A nine-digit identity number whose check digit holds: digits are weighted 1, 2, 1, 2 ...,
     * a two-digit product counts as the sum of its digits, and the total is a multiple of 10.
     */
    public static boolean isValidIdNumber(String idNumber) {
        if (idNumber == null || !idNumber.matches("[0-9]{9}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int product = (idNumber.charAt(i) - '0') * (i % 2 == 0 ? 1 : 2);
            sum += product > 9 ? product - 9 : product;
        }
        return sum % 10 == 0;
    }
}
