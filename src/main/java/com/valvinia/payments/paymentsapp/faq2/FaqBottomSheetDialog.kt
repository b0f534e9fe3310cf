/*
 * Shows the FAQ list for one FaqType in a bottom sheet, taking its rows from a FaqViewModel built
 * from the same constructor arguments. onViewCreated sets up a vertical RecyclerView with a
 * GenericAdapter, whose callback logs the row's question to ActionEvents and toggles that row's
 * expandable section. After the slide-in finishes and only if selectedIndex is set, the dialog
 * waits for the list to reach that position. It then pauses briefly and walks the visible holders,
 * toggling the one whose bound faq item matches selectedIndex.
 */
package com.valvinia.payments.paymentsapp.faq2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.binding.BaseBottomSheetFaqBinding
import com.valvinia.payments.paymentsapp.dialogs.BottomSheetBase
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.faq.FaqRow
import com.valvinia.payments.paymentsapp.address.search.FaqRowViewHolderFactory
import com.valvinia.payments.paymentsapp.birthday.ExpandableSectionViewHolder
import com.valvinia.payments.paymentsapp.utils.view.forEachVisibleViewHolder
import com.valvinia.payments.paymentsapp.utils.view.runWhenScrolledTo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FaqBottomSheetDialog(
    val selectedIndex: Int? = null,
    private val faqType: FaqType,
) : BottomSheetBase<BaseBottomSheetFaqBinding>() {
    override fun usesContentHeight(): Boolean = true
    override val backgroundResId: Int get() {
        return R.drawable.rounded_bottom_sheet
    }

    /**
     * Built directly for each dialog instance from selectedIndex and faqType, so the items it
     * exposes follow the arguments this dialog was created with.
     */
    private val viewModel = FaqViewModel(selectedIndex, faqType)

    override fun createBinding(container: ViewGroup?): BaseBottomSheetFaqBinding =
        BaseBottomSheetFaqBinding.inflate(layoutInflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    private fun setupRecycler() {
        with(binding.faqContainer) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The second positional argument is passed as null; rows come from viewModel.items and
            // are created by FaqRowViewHolderFactory.
            adapter = GenericAdapter(
                items = viewModel.items,
                null,
                viewHolderFactory = FaqRowViewHolderFactory(),
                bindCallback = { item, viewHolder ->
                    (item as? FaqRow)?.let {
                        ActionEvents.trackQuestionAnswer(it.index, it.question)
                    }
                    (viewHolder as? ExpandableSectionViewHolder)?.toggleExpanded()
                }
            )
        }

    }

    override fun onSlideInEnd() {
        super.onSlideInEnd()
        // With no selectedIndex nothing is scrolled to or expanded.
        selectedIndex?.let {
            binding.faqContainer.runWhenScrolledTo(it) {
                // Expand the preselected question among the rows shown after scrolling to it
                MainScope().launch {
                    // Waits 100 ms on the main dispatcher before walking the visible holders, so
                    // they are read after the delay rather than inside the scroll callback.
                    delay(100)
                    (binding.faqContainer.layoutManager as? LinearLayoutManager)?.forEachVisibleViewHolder(
                        binding.faqContainer,
                    ) { highlightSelected(it) }
                }
            }

        }
    }

    private fun highlightSelected(viewHolder: RecyclerView.ViewHolder?) {
        val expandable = viewHolder as? ExpandableSectionViewHolder
        // This local binding is the holder's binding and shadows the dialog's own binding inside
        // this method.
        val binding = (viewHolder as? ExpandableSectionViewHolder)?.binding
        if (expandable != null && binding != null) {
            // A missing faqItem or preOpenQuestion gives null, which never equals selectedIndex
            // here because onSlideInEnd only calls this with a non-null index.
            if ((binding.faqItem?.preOpenQuestion?.toInt() == selectedIndex)) {
                expandable.toggleExpanded()
            }
        }
    }

    companion object

}
