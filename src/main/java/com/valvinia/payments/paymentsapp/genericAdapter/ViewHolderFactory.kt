/*
 * Supplies custom holders per view type; null selects default inflation.
 */
package com.valvinia.payments.paymentsapp.genericAdapter

import android.view.ViewGroup

interface ViewHolderFactory {

    fun createViewHolder(parent: ViewGroup, viewType: Int): GenericAdapter.ViewHolder?
}
