/*
 * Describes a list item that plays the animation named by lottieAnim with optional horizontal, top
 * and bottom margins, and maps it to the animation item layout.
 */
package com.valvinia.payments.paymentsapp.faq

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

class LottieAnimation(
    val lottieAnim: String,
    val marginHorizontal: Int = 0,
    val marginTop: Int = 0,
    val marginBottom: Int = 0
) : AdapterItem {
    override fun getViewType(): Int = R.layout.item_lottie_animation

    /**
     * Matches on the animation name alone, so items that differ only in margins count as the same
     * here; the cast throws if other is null or not a LottieAnimation.
     */
    override fun isEqualTo(other: AdapterItem?) = this.lottieAnim == (other as LottieAnimation).lottieAnim

    override fun toString(): String {
        return "LottieAnimation(lottieAnim=$lottieAnim, marginHorizontal=$marginHorizontal, marginTop=$marginTop, marginBottom=$marginBottom)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LottieAnimation) return false

        if (lottieAnim != other.lottieAnim) return false
        if (marginHorizontal != other.marginHorizontal) return false
        if (marginTop != other.marginTop) return false
        if (marginBottom != other.marginBottom) return false

        return true
    }

    /**
     * Combines all four properties, so it agrees with equals, which also compares the margins.
     */
    override fun hashCode(): Int {
        var result = lottieAnim.hashCode()
        result = 31 * result + marginHorizontal
        result = 31 * result + marginTop
        result = 31 * result + marginBottom
        return result
    }

}
