package com.branotec.utils.extensions

import android.content.res.Resources
import kotlin.math.roundToInt

/** A size in dp, in pixels on this device's screen. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/** A size in pixels, in dp on this device's screen. */
fun Int.pxToDp(): Float = this / Resources.getSystem().displayMetrics.density
