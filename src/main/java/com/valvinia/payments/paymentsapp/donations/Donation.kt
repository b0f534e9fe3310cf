package com.valvinia.payments.paymentsapp.donations

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

data class Donation(
    private val donationsId: String,
    val title: String,
    val description: String,
    private val containerMargin: Int,
    private val containerPadding: Int,
) : AdapterItem {

    override fun isEqualContentTo(other: AdapterItem?) = super.isEqualContentTo(other)

    override fun isEqualTo(other: AdapterItem?) = (other as? Donation)?.donationsId == donationsId

    override fun getViewType() = R.layout.item_donations_descriptions
}
