/*
 * Describes a dialog's pair of button labels as a list item shown with the dialog buttons layout,
 * and declares the listener interface for the two button presses.
 */
package com.valvinia.payments.paymentsapp.faq

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

class PopupButtonsModel(
    val positiveButtonText: String,
    val negativeButtonText: String
) : AdapterItem {

    override fun getViewType(): Int = R.layout.item_dialog_buttons

    /**
     * Compares both labels, the same fields equals uses; the cast throws if other is null or
     * another item type.
     */
    override fun isEqualTo(other: AdapterItem?) = this.positiveButtonText == (other as PopupButtonsModel).positiveButtonText
            && this.negativeButtonText == other.negativeButtonText

    /**
     * Declares separate callbacks for the positive and negative buttons; the model itself holds no
     * listener reference.
     */
    interface PopupButtonsListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PopupButtonsModel) return false

        if (positiveButtonText != other.positiveButtonText) return false
        if (negativeButtonText != other.negativeButtonText) return false

        return true
    }


    override fun hashCode(): Int {
        var result = positiveButtonText.hashCode()
        result = 31 * result + negativeButtonText.hashCode()
        return result
    }

    override fun toString(): String {
        return "PopupButtonsModel(positiveButtonText=$positiveButtonText, negativeButtonText=$negativeButtonText)"
    }
}
