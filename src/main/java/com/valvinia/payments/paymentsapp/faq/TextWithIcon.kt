/*
 * Describes a line of text with a drawable icon on a background color as a list item, defaulting
 * to white and a caution icon.
 */
package com.valvinia.payments.paymentsapp.faq

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

class TextWithIcon(val text: String,
                   @ColorRes val background : Int = R.color.white,
                   @DrawableRes val icon : Int = R.drawable.ic_caution) : AdapterItem {
    override fun getViewType(): Int = R.layout.text_with_icon_view_holder

    /**
     * Compares background and icon but not text, so two items with different text and the same
     * styling match here while equals tells them apart; the cast throws if other is null or
     * another type.
     */
    override fun isEqualTo(other: AdapterItem?) = this.background == (other as TextWithIcon).background &&
            this.icon == other.icon

    override fun toString(): String {
        return "TextWithIcon(text=$text, background=$background, icon=$icon)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextWithIcon) return false

        if (text != other.text) return false
        if (background != other.background) return false
        if (icon != other.icon) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + background
        result = 31 * result + icon
        return result
    }
}
