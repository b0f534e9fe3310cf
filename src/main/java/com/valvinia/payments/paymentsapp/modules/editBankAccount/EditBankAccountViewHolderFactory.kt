/*
 * Creates view holders for the edit-account list: the text-input layout type gets a
 * BitTextInputViewHolder over a freshly inflated binding.
 */
package com.valvinia.payments.paymentsapp.modules.editBankAccount

import android.view.LayoutInflater
import android.view.ViewGroup
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.binding.TextInputItemBinding
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.genericAdapter.ViewHolderFactory
import com.valvinia.payments.paymentsapp.inputholders.BitTextInputViewHolder

class EditBankAccountViewHolderFactory : ViewHolderFactory {
    override fun createViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GenericAdapter.ViewHolder? {
        // Only R.layout.item_bit_text_input_layout is matched; every other view type returns null
        // here.
        return when (viewType)
        {
            R.layout.item_bit_text_input_layout -> {
                // Passing false leaves attaching the inflated view to the RecyclerView.
                val binding = TextInputItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                BitTextInputViewHolder(binding)
            }
            else -> {
                null
            }
        }
    }
}
