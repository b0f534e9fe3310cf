/*
 * Shows a list of AdapterItem rows in a bottom sheet. create builds the sheet and wraps the list,
 * listener, view-holder factory and bind callback in a GenericAdapter. createBinding inflates the
 * recycler layout, which the base class places in its content container. onActivityCreated first
 * runs the base sheet setup, then attaches the stored adapter to the RecyclerView found by
 * ViewIds.bottomSheetRecycler.
 */
package com.valvinia.payments.paymentsapp.dialogs

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.binding.BottomSheetRecyclerBinding
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.genericAdapter.ViewHolderFactory

/**
 * The private constructor makes create the only way to build one, so adapter is always initialized
 * before onActivityCreated.
 */
class AdapterBottomSheet private constructor() : BottomSheetBase<BottomSheetRecyclerBinding>() {

    override val backgroundResId: Int =
        R.drawable.rounded_bottom_sheet

    /**
     * The sheet does not size itself to its content, so the base class starts the slide animation
     * straight from onActivityCreated.
     */
    override fun usesContentHeight(): Boolean {
        return false
    }

    private lateinit var adapter: GenericAdapter


    companion object Factory {
        fun create(
            list: List<AdapterItem>,
            listener: Any? = null,
            factory: ViewHolderFactory? = null,
            bindItem: ((AdapterItem?, GenericAdapter.ViewHolder) -> Unit)? = null
        ): AdapterBottomSheet {
            return AdapterBottomSheet().apply {
                adapter = GenericAdapter(
                    items = list,
                    payload = listener,
                    viewHolderFactory = factory,
                    bindCallback = { item, viewHolder -> bindItem?.invoke(item, viewHolder) }
                )
            }
        }
    }

    override fun createBinding(container: ViewGroup?): BottomSheetRecyclerBinding {
        return BottomSheetRecyclerBinding.inflate(layoutInflater, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(requireView().findViewById<RecyclerView>(ViewIds.bottomSheetRecycler)) {
            // The qualified this is needed because inside with, a plain adapter names the
            // RecyclerView's own property, so the assignment would read it back instead of the
            // sheet's field.
            adapter = this@AdapterBottomSheet.adapter
        }
    }
}
