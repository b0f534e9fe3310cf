package q2.l.c.n

import android.content.res.Resources

/**
 * Screen size helper of the UI utils.
 */
object DisplayUtils {

    /**
     * Density-independent pixels to screen pixels, rounded: 10dp is 30px at density 3.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
