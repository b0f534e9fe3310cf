package sdk.insert.io.utilities;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

/**
 * Small view helpers: numbers from configuration texts, visibility, and density.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Parses the text into values[0]; leaves it unchanged when the text is missing or not a number.
     */
    public static void parseFloat(String text, float[] values) {
        if (text == null) {
            return;
        }
        try {
            values[0] = Float.parseFloat(text.trim().replaceAll("[a-zA-Z]+$", ""));
        } catch (NumberFormatException ignored) {
            // keeps the default
        }
    }

    public static boolean isViewVisible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
