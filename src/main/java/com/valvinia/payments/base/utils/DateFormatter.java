package com.valvinia.payments.base.utils;

import com.valvinia.payments.base.bl.WelcomeMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date text conversions between the servers' patterns and the display patterns. A value that is
 * null or does not match its pattern converts to null.
 */
public class DateFormatter {

    public static Date parseDate(String value, String pattern) {
        if (value == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Seconds since the epoch, or -1 when the value does not match the pattern. */
    public static int parseTimestamp(String value, String pattern) {
        Date date = parseDate(value, pattern);
        return date == null ? -1 : (int) (date.getTime() / 1000);
    }

    public static String convertDate(String value, String inputPattern, String outputPattern) {
        Date date = parseDate(value, inputPattern);
        return date == null ? null : new SimpleDateFormat(outputPattern, Locale.US).format(date);
    }

    public static String formatTimestamp(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** A calendar date and time (month 1-12; values past their range carry over) as "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return formatTimestamp(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String addDays(String value, String inputPattern, String outputPattern, int days) {
        Date date = parseDate(value, inputPattern);
        if (date == null) return null;
        return formatTimestamp(date.getTime() + TimeUnit.DAYS.toMillis(days), outputPattern);
    }

    public static long daysSince(Date date) {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
    }

    /** Whole days from the value to now, or -1 when the value does not match the pattern. */
    public static int daysDiff(String value, String pattern) {
        Date date = parseDate(value, pattern);
        return date == null ? -1 : (int) daysSince(date);
    }

    public static boolean isTimeElapsed(long since, long amount, TimeUnit unit) {
        return System.currentTimeMillis() - since >= unit.toMillis(amount);
    }

    /** The month's number ("01".."12") as its Hebrew name. */
    public static String getMonthName(String month) {
        String[] names = {"ינואר", "פברואר", "מרץ", "אפריל", "מאי", "יוני", "יולי", "אוגוסט", "ספטמבר", "אוקטובר", "נובמבר", "דצמבר"};
        try {
            return names[Integer.parseInt(month) - 1];
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The welcome message whose "HH:mm" window holds the current time, or an empty text. */
    public static String formatGreeting(List<WelcomeMessage> messages) {
        String now = formatTimestamp(System.currentTimeMillis(), "HH:mm");
        if (messages != null) {
            for (WelcomeMessage message : messages) {
                if (message.getFromTime() != null && message.getToTime() != null
                        && now.compareTo(message.getFromTime()) >= 0 && now.compareTo(message.getToTime()) < 0) {
                    return message.getMessage();
                }
            }
        }
        return "";
    }
}
