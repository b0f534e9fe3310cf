package app.widgets.res.util

import android.content.res.Resources

object Dimensions {
    /** Density-independent pixels to pixels on this device's screen. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
