package com.valvinia.payments.base.utils;

import com.valvinia.payments.base.R;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class FormatUtils {


    /**
     * Cuts off instead of rounding. The value is cut to two fraction digits before formatting,
     * so 1.23456 becomes 1.23.
     */
    public static String formatToTwoDecimals(double value) {
        String ret;
        try {
            ret = DecimalFormat.getInstance(Locale.US).format(new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.DOWN));

            //Make sure that only 2 digits after decimal
            String parts[] = ret.split("\\.");
            // US locale makes the decimal separator a dot, which the split relies on.
            if (parts.length == 2 && parts[1].length() > 2) {
                ret = parts[0] + "." + parts[1].substring(0,2);
            }
        }catch (Exception e){
            ret = DecimalFormat.getInstance(Locale.US).format(value);
        }
        return ret;
    }

    /**
     * Format string to display the currency symbol as prefix
     *
     * @param context An instance of context
     * @param amount  The amount to be formatted
     * @return The formatted string
     */
    public static String formatWithCurrencySymbol(Context context, String amount) {
        return String.format("%s%s", context.getString(R.string.currency_symbol), amount);
    }

    /**
     * Format string to display the currency symbol and an optional minus sign as prefix
     *
     * @param context An instance of context
     * @param amount  The amount to be formatted
     * @param isNeg Is prefixed as negative
     * @return The formatted string
     */
    public static String formatWithCurrencyAndSign(Context context, String amount, boolean isNeg) {
        // Created but not used.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        if (isNeg) {
            // The minus sign goes after the currency symbol, e.g. symbol then "-12.5".
            return String.format(new Locale("iw", "IL"), "%s%s%s", context.getString(R.string.currency_symbol), "-", amount);
        } else {
            return String.format("%s%s", context.getString(R.string.currency_symbol), amount);
        }
    }

    /**
     * Format double numbers safely
     *
     * @param number The number
     * @return formatted number. worst case if conversion fails it will return a {@link
     * Double#toString()}
     */
    public static String formatNumber(Double number) {
        // A null number makes format throw IllegalArgumentException, so this returns "null".
        try {
            return DecimalFormat.getInstance(Locale.US).format(number);
        } catch (IllegalArgumentException e) {
            return String.valueOf(number);
        }
    }

}
