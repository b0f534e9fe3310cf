/*
 * Describes a styled block of text as a list item using the text layout, with an optional drawable
 * icon and defaults for color, size, font, gravity, padding, underline and margins. Callers can
 * set only the properties they need through named arguments and leave the rest at their defaults.
 * equals and hashCode cover all eleven properties, while isEqualTo never matches.
 */
package com.valvinia.payments.paymentsapp.faq

import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

class TextItem(
    val text: String,
    @ColorRes val textColor: Int = R.color.marine,
    val textSize: Int = 22,
    @DrawableRes val icon: Int? = null,
    @FontRes val font: Int = R.font.poalimbit_logo_medium,
    val gravity: Int = Gravity.NO_GRAVITY,
    val paddingVertical: Int = 0, // TODO maybe split to paddingTop/paddingBottom
    val isUnderLine: Boolean = false,
    val marginHorizontal: Int = 12,
    val marginTop: Int = 12,
    val marginBottom: Int = 12,
) : AdapterItem {

    override fun getViewType(): Int = R.layout.item_text

    /**
     * Always false regardless of other, even for items that equals would accept.
     */
    override fun isEqualTo(other: AdapterItem?) = false

    /**
     * Labels the output Text rather than TextItem, and prints icon as null when none is set.
     */
    override fun toString(): String {
        return "Text(" +
                "text=$text, " +
                "textColor=$textColor, " +
                "textSize=$textSize, " +
                "icon=$icon, " +
                "font=$font, " +
                "gravity=$gravity, " +
                "paddingVertical=$paddingVertical, " +
                "isUnderLine=$isUnderLine, " +
                "marginHorizontal=$marginHorizontal, " +
                "marginTop=$marginTop, " +
                "marginBottom=$marginBottom" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextItem) return false

        if (text != other.text) return false
        if (textColor != other.textColor) return false
        if (textSize != other.textSize) return false
        if (icon != other.icon) return false
        if (font != other.font) return false
        if (gravity != other.gravity) return false
        if (paddingVertical != other.paddingVertical) return false
        if (isUnderLine != other.isUnderLine) return false
        if (marginHorizontal != other.marginHorizontal) return false
        if (marginTop != other.marginTop) return false
        if (marginBottom != other.marginBottom) return false

        return true
    }

    /**
     * Hashes all eleven properties in the same order equals checks them; the nullable icon
     * contributes 0 when absent, and isUnderLine adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + textColor
        result = 31 * result + textSize
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + font
        result = 31 * result + gravity
        result = 31 * result + paddingVertical
        result = 31 * result + if (isUnderLine) 1 else 0
        result = 31 * result + marginHorizontal
        result = 31 * result + marginTop
        result = 31 * result + marginBottom
        return result
    }
}
