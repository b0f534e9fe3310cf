package com.valvinia.payments.paymentsapp.adapters

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.valvinia.payments.paymentsapp.ViewIds
import com.squareup.picasso.e0
import com.squareup.picasso.v

/**
 * Puts the loaded image into the itemImage view found inside the given view; a failure leaves that
 * view unchanged.
 */
class ImageViewTarget( private val view: View) : e0 {
    override fun b(drawable: Drawable?) {
        view.findViewById<AppCompatImageView>(ViewIds.itemImage)
            .setImageDrawable(drawable)
    }

    /**
     * Load failure is ignored, so any image already shown stays in place.
     */
    override fun a(e: Exception?, drawable: Drawable?) {
    }

    override fun c(bitmap: Bitmap, e: v.e) {
        view.findViewById<AppCompatImageView>(ViewIds.itemImage)
            .setImageBitmap(bitmap)
    }
}
