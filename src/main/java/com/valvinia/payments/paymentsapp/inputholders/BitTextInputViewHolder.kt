/*
 * Binds a text-input row in the generic adapter: once the base bind has run, the bound model's
 * type and the input layout are handed to the holder's payload when it is a
 * TextInput.TextInputListener, so that listener can set up the field.
 */
package com.valvinia.payments.paymentsapp.inputholders

import com.valvinia.payments.paymentsapp.binding.TextInputItemBinding
import com.valvinia.payments.paymentsapp.faq.TextInput
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter

class BitTextInputViewHolder(private val viewBinding: TextInputItemBinding): GenericAdapter.ViewHolder(viewBinding) {
    override val binding: TextInputItemBinding
        get() = viewBinding

    override fun bind(item: AdapterItem?, callback: ((AdapterItem?, GenericAdapter.ViewHolder) -> Unit)?) {
        super.bind(item, callback)

        // Nothing is called when the model or its type is null, and as? turns any other payload
        // into null, so it is skipped without error.
        binding.model?.type?.let { textInputType ->
            (payload as? TextInput.TextInputListener)?.onInputAction(
                binding.inputLayout,
                textInputType
            )
        }
    }
}
