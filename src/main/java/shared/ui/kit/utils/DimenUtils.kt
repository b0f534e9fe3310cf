package shared.ui.kit.utils

import android.content.res.Resources

object DimenUtils {
    private val metrics get() = Resources.getSystem().displayMetrics

    /** Density-independent pixels to pixels. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * metrics.density)

    /** Pixels to scaled pixels, for text sizes given in sp. */
    @JvmStatic
    fun pxToSp(px: Int): Float = px / metrics.scaledDensity
}
