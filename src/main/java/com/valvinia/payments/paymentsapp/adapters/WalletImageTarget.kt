/*
 * Picasso target that puts the placeholder drawable into the itemImage view found inside the given
 * view, and the loaded bitmap on success. Its failure callback is empty, so a failed load keeps
 * whatever image was shown.
 */
package com.valvinia.payments.paymentsapp.adapters

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.valvinia.payments.paymentsapp.ViewIds
import com.squareup.picasso.Target
import com.squareup.picasso.Picasso

class WalletImageTarget(private val view: View) : Target {
    override fun onPrepareLoad(drawable: Drawable?) {
        view.findViewById<AppCompatImageView>(ViewIds.itemImage)
            .setImageDrawable(drawable)
    }

    override fun onBitmapFailed(e: Exception?, drawable: Drawable?) {
    }

    override fun onBitmapLoaded(bitmap: Bitmap, e: Picasso.LoadedFrom) {
        view.findViewById<AppCompatImageView>(ViewIds.itemImage)
            .setImageBitmap(bitmap)
    }
}
