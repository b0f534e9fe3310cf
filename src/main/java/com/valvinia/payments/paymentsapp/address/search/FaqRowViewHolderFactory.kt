/*
 * Builds the expandable FAQ row holder for the generic adapter when the requested view type is
 * item_faq_row, and returns null for every other view type.
 */
package com.valvinia.payments.paymentsapp.address.search

import android.view.LayoutInflater
import android.view.ViewGroup
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.binding.FaqRowBinding
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.genericAdapter.ViewHolderFactory
import com.valvinia.payments.paymentsapp.birthday.ExpandableSectionViewHolder

class FaqRowViewHolderFactory : ViewHolderFactory {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): GenericAdapter.ViewHolder? {
        return if (viewType == R.layout.item_faq_row) {
            // attachToParent is false because the RecyclerView attaches item views itself; passing
            // the parent still lets the row's layout params resolve against it.
            val binding = FaqRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ExpandableSectionViewHolder(binding)
        } else {
            null
        }
    }
}
