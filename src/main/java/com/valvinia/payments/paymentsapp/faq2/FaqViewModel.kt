/*
 * Builds the FAQ rows for one FaqType from StaticFileStore and gives each row its position in the
 * list. Each row also gets a flag that is true when its index equals selectedIndex.
 */
package com.valvinia.payments.paymentsapp.faq2

import androidx.lifecycle.ViewModel
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.FaqRow
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class FaqViewModel(private val selectedIndex: Int?, private val faqType: FaqType) : ViewModel() {
    /**
     * Filled once on first access. KYC entries pass their type as the row index, while NEEMA
     * entries pass their own index. this.size is the list length before each add, so the rows get
     * positions 0, 1, 2 in order.
     */
    val items: ArrayList<AdapterItem> by lazy {
        ArrayList<AdapterItem>().apply {
            when (faqType) {
                FaqType.KYC -> StaticFileStore.kycRegulation.faqList.forEach {
                    addFaqItem(it.question, it.answer, this.size, it.type)
                }
                FaqType.NEEMA -> StaticFileStore.neema.faqList.forEach {
                    addFaqItem(it.question, it.answer, this.size, it.index)
                }
            }
        }
    }


    private fun ArrayList<AdapterItem>.addFaqItem(
        question: String,
        answer: String,
        size: Int,
        index: Int,
    ) {
        // With a null selectedIndex the last argument is false for every row, since index is a
        // non-null Int.
        add(FaqRow(question, answer, size, index, selectedIndex == index))
    }
}
