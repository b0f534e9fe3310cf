/*
 * Describes a styled text button row for the generic adapter, with its text, size, colours,
 * optional icon and margins. A click reports only the ButtonType2, so listeners tell buttons apart
 * by type rather than by text. For diffing, no two buttons ever count as the same item, while
 * equals compares every constructor value.
 */
package com.valvinia.payments.paymentsapp.faq

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

class ButtonItem(
    val text: String,
    val type: ButtonType2 = ButtonType2.DEFAULT,
    val buttonHeight: Int = 60,
    @ColorRes val background: Int = R.color.white,
    @ColorRes val textColor: Int = R.color.white,
    val textSize: Int = 18,
    val underLine: Boolean = false,
    @DrawableRes val icon: Int = R.color.transparent,
    val textDirection: Int = 0,
    open val marginTop: Int = 0,
    open val marginBottom: Int = 0,
    open val marginHorizontal: Int = 0
) : AdapterItem {

    /**
     * The default transparent colour marks "no icon": ButtonItem("OK") keeps the default and
     * yields View.GONE, while any other icon resource yields View.VISIBLE.
     */
    val iconVisibility: Int
        get() {
            return if (icon == R.color.transparent) View.GONE else View.VISIBLE
        }

    interface ButtonListener {
        fun onClick(type: ButtonType2)
    }

    override fun getViewType(): Int {
        return R.layout.item_button
    }

    override fun isEqualTo(other: AdapterItem?): Boolean {
        // Always false, so on every list submission the differ reports each button as removed and
        // reinserted rather than updated in place, even when nothing changed.
        return false
    }

    /**
     * Compares all twelve constructor values, and isEqualContentTo falls back to this method for
     * content equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ButtonItem) return false

        if (text != other.text) return false
        if (type != other.type) return false
        if (buttonHeight != other.buttonHeight) return false
        if (background != other.background) return false
        if (textColor != other.textColor) return false
        if (textSize != other.textSize) return false
        if (underLine != other.underLine) return false
        if (icon != other.icon) return false
        if (textDirection != other.textDirection) return false
        if (marginTop != other.marginTop) return false
        if (marginBottom != other.marginBottom) return false
        if (marginHorizontal != other.marginHorizontal) return false

        return true
    }

    /**
     * Folds the same twelve values that equals uses, with multiplier 31, so equal buttons hash
     * alike. The boolean adds 1 or 0, and Int overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + buttonHeight
        result = 31 * result + background
        result = 31 * result + textColor
        result = 31 * result + textSize
        result = 31 * result + (if (underLine) 1 else 0)
        result = 31 * result + icon
        result = 31 * result + textDirection
        result = 31 * result + marginTop
        result = 31 * result + marginBottom
        result = 31 * result + marginHorizontal
        return result
    }

    override fun toString(): String {
        return "Button(" +
                "text=$text, " +
                "type=$type, " +
                "buttonHeight=$buttonHeight, " +
                "background=$background, " +
                "textColor=$textColor, " +
                "textSize=$textSize, " +
                "isUnderLine=$underLine, " +
                "icon=$icon, " +
                "textDirection=$textDirection, " +
                "marginTop=$marginTop, " +
                "marginBottom=$marginBottom, " +
                "marginHorizontal=$marginHorizontal" +
                ")"
    }

    enum class ButtonType2 {
        DEFAULT,
        CONTACT_US,
        EXIT,
    }
}
