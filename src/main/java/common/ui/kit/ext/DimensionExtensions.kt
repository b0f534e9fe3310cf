package common.ui.kit.ext

import android.content.res.Resources

/** A size given in dp, in pixels on this device's screen. */
fun Int.toDp(): Int = Math.round(this * Resources.getSystem().displayMetrics.density)
