/*
 * Describes one key and value row for a list adapter, carrying the two strings plus styling values
 * for color, size, font, gravity, padding and underline, and maps it to the key-value row layout
 * as its view type. equals and hashCode compare all eight properties, while the adapter-facing
 * isEqualTo never reports a match.
 */
package com.valvinia.payments.paymentsapp.faq

import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

class KeyValueRow(
    val key: String,
    val value: String,
    @ColorRes val textColor: Int = R.color.marine,
    val textSize: Int = 22,
    @FontRes val font: Int = R.font.poalimbit_logo_medium,
    val gravity: Int = Gravity.NO_GRAVITY,
    val padding: Int = 8,
    val isUnderLine: Boolean = false
) : AdapterItem {
    override fun getViewType(): Int = R.layout.item_bit_key_value_row_layout

    /**
     * Always false, whatever other is, so this check never treats two rows as the same item, even
     * when equals would return true.
     */
    override fun isEqualTo(other: AdapterItem?) = false

    override fun toString(): String {
        return "KeyValueRow(key=$key, value=$value, textColor=$textColor, textSize=$textSize, font=$font, gravity=$gravity, padding=$padding, isUnderLine=$isUnderLine)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyValueRow) return false

        if (key != other.key) return false
        if (value != other.value) return false
        if (textColor != other.textColor) return false
        if (textSize != other.textSize) return false
        if (font != other.font) return false
        if (gravity != other.gravity) return false
        if (padding != other.padding) return false
        if (isUnderLine != other.isUnderLine) return false

        return true
    }

    /**
     * Folds each property in declaration order with the multiply-by-31 step, so rows equal under
     * equals always get the same hash; isUnderLine adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + textColor
        result = 31 * result + textSize
        result = 31 * result + font
        result = 31 * result + gravity
        result = 31 * result + padding
        result = 31 * result + if (isUnderLine) 1 else 0
        return result
    }
}
