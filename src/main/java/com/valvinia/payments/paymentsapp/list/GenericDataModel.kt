/*
 * Groups a list of ViewItem rows with an optional ItemTransaction.
 */
package com.valvinia.payments.paymentsapp.list

import com.valvinia.payments.paymentsapp.display.ViewItem

data class GenericDataModel(
    val listViewType: ArrayList<ViewItem> = arrayListOf(),
    val item: ItemTransaction? = null
)
