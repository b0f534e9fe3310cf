/*
 * Shows a drawable center-cropped inside a rounded rectangle: a GradientDrawable background gives
 * the outline, and clipping to that outline cuts the image corners.
 */
@file:JvmName("ImageViewExtensionsKt")

package com.valvinia.payments.paymentsapp.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

fun AppCompatImageView.setImageWithCorners(radius: Float, imageDrawable: Drawable) {
    setImageDrawable(imageDrawable)
    applyRoundedStyle(radius)
}

private fun AppCompatImageView.applyRoundedStyle(radius: Float) {
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.RECTANGLE
    shape.cornerRadius = radius
    scaleType = ImageView.ScaleType.CENTER_CROP
    background = shape
    // The outline comes from the background shape set above, so without that background the
    // corners stay square.
    clipToOutline = true
}
