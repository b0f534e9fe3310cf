/*
 * Describes one empty-state row for the generic adapter: optional icon, texts, button, Lottie file
 * name and margins, with white as the default text color.
 */
package com.valvinia.payments.paymentsapp.binding

import androidx.annotation.ColorRes
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

data class EmptyStateItem(
    val icon: Int? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val buttonTitle: String? = null,
    val buttonIcon: Int? = null,
    @ColorRes val textColor: Int = R.color.white,
    val lottieFileName: String? = null,
    val marginTop: Int = 0,
    val marginBottom: Int = 0,
    val marginHorizontal: Int = 0,
) : AdapterItem {
    interface EmptyStateAction {
        fun onClick()
    }

    /**
     * Always false, so an adapter diffing on isEqualTo treats every EmptyStateItem as changed and
     * redraws it.
     */
    override fun isEqualTo(other: AdapterItem?): Boolean {
        return false
    }

    /**
     * Returns the layout resource id as the view type, so every EmptyStateItem shares a single
     * view type.
     */
    override fun getViewType(): Int =
        R.layout.item_generic_empty_state

}
