/*
 * Static helpers that clean phone numbers of separators and the international prefix, split them
 * into a three-digit prefix and the rest, and check them against mobile patterns or a list of
 * known prefixes. formatNumber runs normalize first. isValidNumber strips separators itself and
 * keeps the 972 form, relying on the pattern's second branch.
 */
package com.valvinia.payments.contactsloader;

import android.text.TextUtils;

import com.valvinia.payments.contactsloader.models.PhoneNumberPrefix;

import java.util.regex.Pattern;

public class PhoneNumbers {

    private static final String TAG = PhoneNumbers.class.getSimpleName();

    /**
     * The first form is 05, then a digit, then a character other than 0 or 1, then six digits. The
     * second form is the same after 9725 instead of 05. matches() requires the whole string to fit
     * one form.
     */
    private static final Pattern phonePattern = Pattern.compile(
            "^(05\\d{1}[^01]\\d{6})" +
                    "|" +
                    "(9725\\d{1}[^01]\\d{6})"
    );

    /**
     * +972-50 123 4567 loses its separators and plus to become 972501234567, then the leading 972
     * becomes 0, giving 0501234567.
     */
    public static String normalize(String phone) {
        String normalizePhone = phone
                .replaceAll("-", "")
                .replaceAll(" ", "")
                .replaceAll("\\(", "")
                .replaceAll("\\)", "");

        if (normalizePhone.contains("+")) {
            normalizePhone = normalizePhone.replaceAll("\\+", "");
        }

        // international prefix becomes the local leading zero
        if (normalizePhone.startsWith("972")) {
            normalizePhone = normalizePhone.replaceFirst("972", "0");
        }
        return normalizePhone;
    }


    /**
     * 0501234567 becomes 050-1234567. Text still holding non-digits after normalizing is returned
     * in its normalized form.
     */
    public static String formatNumber(String phoneNumber) {
        phoneNumber = normalize(phoneNumber);
        if (TextUtils.isDigitsOnly(phoneNumber))
            return getPrefix(phoneNumber) + "-" + getNumberWithoutPrefix(phoneNumber);
        else
            return phoneNumber;
    }

    /**
     * A null number, or one shorter than three characters, makes substring throw, so null is
     * returned.
     */
    public static String getPrefix(String number) {
        try {
            return number.substring(0, 3);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * 0501234567 gives 1234567. A null or too-short input gives null.
     */
    public static String getNumberWithoutPrefix(String number) {
        try {
            return number.substring(3);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Only a three-character string starting with 05 is looked up, for example 052. An exception
     * during the lookup, such as a null array, counts as known.
     */
    public static boolean isKnownPrefix(String number, PhoneNumberPrefix[] phoneNumberPrefix) {
        if ((number.length() == 3 && number.substring(0, 2).startsWith("05"))) {
            try {
                for (int i = 0; i < phoneNumberPrefix.length; i++) {
                    if (number.equals(phoneNumberPrefix[i].getPhoneNumberPrefix())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the number, stripped of separators and '+', is a mobile number
     * in local (05...) or international (9725...) form.
     */
    public static boolean isValidNumber(String phoneNumber) {
        // 0511234567 fails because its fourth character is 1. +972-52-234-5678 strips to
        // 972522345678 and matches the second form.
        String normalizePhone = phoneNumber
                .replaceAll("-", "")
                .replaceAll(" ", "")
                .replaceAll("\\(", "")
                .replaceAll("\\)", "")
                .replaceAll("\\+", "");
        return phonePattern.matcher(normalizePhone).matches();
    }

}
