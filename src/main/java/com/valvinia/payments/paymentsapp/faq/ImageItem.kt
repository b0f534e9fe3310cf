/*
 * Describes a local drawable image with a gravity. The differ identifies it by its drawable
 * resource, and its content also includes the gravity.
 */
package com.valvinia.payments.paymentsapp.faq

import android.view.Gravity
import androidx.annotation.DrawableRes
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

class ImageItem(
    @DrawableRes val src: Int,
    val gravity: Int = Gravity.NO_GRAVITY)
    : AdapterItem {

    override fun getViewType(): Int {
        return R.layout.item_image
    }

    override fun isEqualTo(other: AdapterItem?): Boolean {
        return src == (other as ImageItem).src
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageItem) return false

        if (src != other.src) return false
        if (gravity != other.gravity) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the resource id itself and then folds in gravity; for example, src 5 and
        // gravity 3 give 31*5+3 = 158.
        var result = src
        result = 31 * result + gravity
        return result
    }

    override fun toString(): String {
        return "Image(src=$src, gravity=$gravity)"
    }
}
