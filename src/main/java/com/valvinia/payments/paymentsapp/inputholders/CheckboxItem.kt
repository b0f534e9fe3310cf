/*
 * Adapter item for a checkbox row: its view type is the layout resource it is drawn from, and its
 * equality depends only on its text.
 */
package com.valvinia.payments.paymentsapp.inputholders

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.ui.views.BitCheckBox

class CheckboxItem: AdapterItem {
    var text: String? = null
        private set

    override fun isEqualContentTo(other: AdapterItem?): Boolean {
        return super.isEqualContentTo(other)
    }

    /**
     * Returns false for every argument, even this same instance, so a match through this method
     * never happens.
     */
    override fun isEqualTo(other: AdapterItem?): Boolean {
        return false
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Null and any object that is not a CheckboxItem are unequal; two items that both hold
        // null text compare equal.
        if (o !is CheckboxItem) return false
        if (text != o.text) {
            return false
        }
        return true
    }

    override fun getViewType(): Int {
        return R.layout.temp_checkbox_view_holder
    }

    override fun hashCode(): Int {
        // Null text hashes to 0, matching equals, which accepts null text.
        return text?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Checkbox(text=$text)"
    }

    interface CheckboxBindListener {
        fun bind(checkBox: BitCheckBox)
    }


}
