package com.valvinia.payments.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * A utility class for screen scaling
 */
public class DisplayUtils {

    /**
     * Convert a dp value to pixels using the screen density DPI
     *
     * @param dp A value
     * @param context An instance of context
     * @return The value in pixels
     */
    public static float dpToPx(float dp, Context context){
        // 160 dpi is the baseline density where 1 dp equals 1 px; at 480 dpi, 10 dp gives 30 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static float pxToSp(float px, Context context) {
        // Uses scaledDensity, which includes the user font scale; at scaledDensity 3.0, 30 px
        // gives 10 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dpToPxSystem(int dp){
        // Uses system metrics, so no Context is needed; the fraction is cut off by the cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
