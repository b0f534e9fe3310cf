/*
 * Shows a list of AdapterItem rows as a vertical RecyclerView with dividers inside the popup base.
 * create builds the dialog and its GenericAdapter. After the base popup setup, onActivityCreated
 * attaches a divider, a vertical LinearLayoutManager and that adapter to the RecyclerView found by
 * ViewIds.popupRecycler.
 */
package com.valvinia.payments.paymentsapp.dialogs

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.binding.BasePopupRecyclerBinding
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter

open class RecyclerPopupDialog : PopupDialogBase<BasePopupRecyclerBinding>() {

    private lateinit var _adapter: GenericAdapter

    /**
     * Every dialog built here gets its adapter from create; a plain constructor call leaves
     * _adapter uninitialized and onActivityCreated throws.
     */
    companion object Factory {
        /**
         * Dismisses a RecyclerPopupDialog found under the tag
         * "BaseRecyclerPopupDialog" and does nothing if there is none.
         */
        @JvmStatic
        fun dismissIn(fragmentManager: FragmentManager) {
            // The fixed tag matches only if the dialog was shown under that same tag, and a
            // fragment of another type found there is left alone.
            val fragment = fragmentManager.findFragmentByTag("BaseRecyclerPopupDialog")
            val dialogFragment = fragment as? RecyclerPopupDialog
            dialogFragment?.dismiss()
        }

        @JvmStatic
        fun create(
            list: List<AdapterItem>,
            listener: Any? = null,
        ): RecyclerPopupDialog {
            val popup = RecyclerPopupDialog()
            popup._adapter = GenericAdapter(
                list,
                payload = listener ?: object : ButtonItem.ButtonListener {
                    override fun onClick(buttonType: ButtonItem.ButtonType2) {
                        popup.dismiss()
                    }


                }
            )
            return popup
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<RecyclerView>(ViewIds.popupRecycler).apply {
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The qualified this is needed because inside apply, a plain adapter names the
            // RecyclerView's own property.
            adapter = this@RecyclerPopupDialog._adapter
        }
    }

    override fun createBinding(container: ViewGroup?): BasePopupRecyclerBinding {
        return BasePopupRecyclerBinding.inflate(layoutInflater, container, false)
    }
}
