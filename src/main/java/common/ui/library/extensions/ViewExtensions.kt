package common.ui.library.extensions

import android.view.View
import kotlin.math.roundToInt

/** A size given in dp, in pixels for this view's screen. */
fun View.toPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()
