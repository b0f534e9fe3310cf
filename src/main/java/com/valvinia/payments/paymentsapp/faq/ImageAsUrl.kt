/*
 * Describes an image loaded from a URL, with its size, gravity and margins; the defaults give a
 * centered 70 by 70 image with no margins. The differ identifies images by URL and compares all
 * seven values for content. Resizing or moving an image that keeps the same URL therefore rebinds
 * it in place rather than replacing it.
 */
package com.valvinia.payments.paymentsapp.faq

import android.view.Gravity
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

class ImageAsUrl(
    val url: String,
    val height: Int = 70,
    val width: Int = 70,
    val gravity: Int = Gravity.CENTER,
    open val marginHorizontal: Int = 0,
    open val marginTop: Int = 0,
    open val marginBottom: Int = 0
) : AdapterItem {

    override fun getViewType(): Int {
        return R.layout.item_image_url
    }

    override fun isEqualTo(other: AdapterItem?): Boolean {
        return url == (other as ImageAsUrl).url
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageAsUrl) return false

        if (url != other.url) return false
        if (height != other.height) return false
        if (width != other.width) return false
        if (gravity != other.gravity) return false
        if (marginHorizontal != other.marginHorizontal) return false
        if (marginTop != other.marginTop) return false
        if (marginBottom != other.marginBottom) return false

        return true
    }

    /**
     * Folds the seven values in the same order as equals, with multiplier 31. For example, a url
     * hash of 2 and a height of 70 give 31*2+70 = 132 before width is folded in.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + height
        result = 31 * result + width
        result = 31 * result + gravity
        result = 31 * result + marginHorizontal
        result = 31 * result + marginTop
        result = 31 * result + marginBottom
        return result
    }

    override fun toString(): String {
        return "ImageAsUrl(" +
                "url=$url, " +
                "height=$height, " +
                "width=$width, " +
                "gravity=$gravity, " +
                "marginHorizontal=$marginHorizontal, " +
                "marginTop=$marginTop, " +
                "marginBottom=$marginBottom)"
    }
}
