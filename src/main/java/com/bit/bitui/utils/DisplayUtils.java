/*
 * Converts between pixels and density-independent pixels, and reads the screen height in pixels.
 */
package com.bit.bitui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtils {
    public static float pxToDp(float px , Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 160 dpi is the baseline density; for example, 90 px at 480 dpi gives 90 / 3 = 30 dp.
        return px / (metrics.densityDpi / 160f);
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics rather than a Context. The cast truncates: 3 dp at
        // density 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
