/*
 * Decodes the progress-lines drawable from the owning progress bar's resources on each call, and
 * yields null when BitmapFactory cannot decode it.
 */
package com.branotec.utils.widgets

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import resources.utils.values.DrawableRes

internal class ProgressBitmapLoader internal constructor(private val bar: AnimatedProgressBar) :
    () -> Bitmap? {

    override fun invoke(): Bitmap? {
        return BitmapFactory.decodeResource(bar.resources, DrawableRes.progressLines)
    }
}
