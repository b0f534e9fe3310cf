/*
 * Describes a text-entry field as a list item with its hint, input type, IME options, maximum
 * length and horizontal padding, shown with the text input layout. The nested listener reports an
 * input action together with the BitTextInputLayout and the TextInputType, so one handler can tell
 * fields apart by type. equals and hashCode compare all six properties.
 */
package com.valvinia.payments.paymentsapp.faq

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout

class TextInput(
    val type: TextInputType,
    val hint: String,
    val inputType: Int,
    val imeOptions: Int,
    val maxLength: Int,
    val paddingHorizontal: Int
) : AdapterItem {
    override fun getViewType(): Int = R.layout.item_bit_text_input_layout

    /**
     * Always false, so this check never treats two text inputs as the same item, even equal ones.
     */
    override fun isEqualTo(other: AdapterItem?) = false

    interface TextInputListener {

        fun onInputAction(
            bitTextInputLayout: BitTextInputLayout,
            type: TextInputType
        )
    }

    /**
     * Holds one constant; it is passed back through TextInputListener to identify which field
     * raised the action.
     */
    enum class TextInputType {
        EditBankAccount
    }

    override fun toString(): String {
        return "TextInput(type=$type, hint=$hint, inputType=$inputType, imeOptions=$imeOptions, maxLength=$maxLength, paddingHorizontal=$paddingHorizontal)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextInput) return false

        if (type != other.type) return false
        if (hint != other.hint) return false
        if (inputType != other.inputType) return false
        if (imeOptions != other.imeOptions) return false
        if (maxLength != other.maxLength) return false
        if (paddingHorizontal != other.paddingHorizontal) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + hint.hashCode()
        result = 31 * result + inputType
        result = 31 * result + imeOptions
        result = 31 * result + maxLength
        result = 31 * result + paddingHorizontal
        return result
    }
}
