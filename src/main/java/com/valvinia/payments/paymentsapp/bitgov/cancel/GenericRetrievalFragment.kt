/*
 * Shows a list fetched through FragmentRetrievalViewModel plus an approve button, and turns user
 * actions into flow navigation results. Once the content view is ready it wires the list, observes
 * the details and decline results, and hooks the toolbar close and back buttons. A successful
 * details load fills the list, reveals the approve button and stores the response entity;
 * approving submits CONTINUE with that entity and the checkbox state. Closing or cancelling opens
 * a confirmation dialog built from the flow's resultData, which can trigger the decline call; a
 * successful decline, like the error dialog's button, ends with EXIT.
 */
package com.valvinia.payments.paymentsapp.bitgov.cancel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.display.ViewItem
import com.valvinia.payments.paymentsapp.repository.PaymentDataSource
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import com.valvinia.payments.paymentsapp.list.ItemAdapter
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class GenericRetrievalFragment : FrameFlowFragment(), ItemAdapter.ItemActionListener {

    /**
     * Created lazily on first access, so repo must already be set through newInstance before
     * onContentViewReady reads viewModel; the factory hands that repo to the ViewModel.
     */
    private val viewModel: FragmentRetrievalViewModel by viewModels(factoryProducer = { RetrievalViewModelFactory(repo) })

    private lateinit var repo: PaymentDataSource
    /**
     * Starts as EMPTY (-1) and changes only in onItemSelected; this is the value sent in
     * GenericRetrievalResult.
     */
    var checkState = CheckState.EMPTY.value
        private set

    companion object {
        fun newInstance(repo: PaymentDataSource) = GenericRetrievalFragment().apply {
            this.repo = repo
        }
    }

    private var entity: DefaultRestEntity? = null

    private val adapter = ItemAdapter(this)

    /**
     * Last toggled state; it starts true, so the first onItemSelected sets both the item and
     * checkState to unchecked (0).
     */
    private var checked: Boolean = true

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_generic_module_layout, container, false)
    }

    override fun onRootViewReady(fragmentView: View) {

    }

    override fun onContentViewReady(view: View?) {
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.apply{
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@GenericRetrievalFragment.adapter
        }
        // Default items are shown before the details result arrives.
        adapter.showDefaultItems()

        val genericApproveBtn = view?.findViewById<BnhpButton>(R.id.generic_approve_button)?.apply {
            // Hidden until a successful details load supplies its text.
            visibility = View.GONE
        }
        viewModel.retrievalLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is ApiResult.EmptyState  -> {
                    // Both EmptyState and Error open the error dialog, whose button exits the
                    // flow.
                    showError()
                }
                is ApiResult.Error  -> {
                    showError(it.error.messageException)
                }
                is ApiResult.Success -> {
                    adapter.submitItems(it.data.listViewType)
                    genericApproveBtn?.apply {
                        visibility = View.VISIBLE
                        text = it.data.item?.buttonText
                    }
                    // Kept for the approve click; null if the response has no item.
                    entity = it.data.item?.moduleResponse
                }
            }

        }

        // The !! calls throw if the toolbar container or its buttons are missing from the view.
        this.view?.findViewById<FrameLayout>(ViewIds.toolbarContainer)!!
            .findViewById<ImageButton>(ViewIds.closeButton)!!.run {
                setOnClickListener {
                    showConfirmDialog(it)
                }
            }
        this.view?.findViewById<FrameLayout>(ViewIds.toolbarContainer)!!.findViewById<ImageView>(ViewIds.backButton)!!.run {
            setOnClickListener {
                submitResult(NavigationAction.BACK, null)
            }
        }
        viewModel.declineLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is ApiResult.EmptyState -> {
                    showError()
                }
                is ApiResult.Error -> {
                    showError(it.error.messageException)
                }
                is ApiResult.Success -> {
                    // A successful decline leaves the flow without a result.
                    submitResult(NavigationAction.EXIT, null)
                }
            }
        }
        genericApproveBtn?.apply {
            setOnClickListener {
                // Sends the stored entity, null if the response had no item, with the current
                // checkState code.
                submitResult(NavigationAction.CONTINUE,
                    GenericRetrievalResult(
                        entity,
                        checkState
                    ))
            }
        }
    }

    override fun onBindStep(fragmentView: View, data: Any?) {
    }

    override fun onPrimaryClick() {
        submitResult(NavigationAction.BACK, null)
    }

    /**
     * Only acts when flow.resultData is RetrievalPopupDialogData; otherwise the click does
     * nothing.
     */
    override fun onCancelClick() {
        (flow.resultData as? RetrievalPopupDialogData)?.let { popupData ->
            val ctx = context
            val title = ctx?.getString(popupData.title)
            val subtitle = ctx?.getString(popupData.boldInfo)

            val dialog = DialogFactory.createNewStyleDialog(
                ctx,
                R.drawable.ic_popup_exit,
                title,
                null,
                subtitle,
                DialogButton(ctx?.getString(
                    popupData.positiveButtonText)
                ) { dialog, _ ->
                    dialog.dismiss()
                    // Dismissal happens first; the decline result then arrives through
                    // declineLiveData, whose success exits the flow.
                    viewModel.declineService()
                },
                DialogButton(ctx?.getString(popupData.negativeButtonText)
                ) { dialog, _ -> dialog.dismiss() },
                false)
            dialog.show()
        }
    }

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

    /**
     * Used by the toolbar close button; shows nothing unless flow.resultData is a
     * SubscriptionKind.
     */
    fun showConfirmDialog(v: View) {
        (flow.resultData as? SubscriptionKind)?.let { exitData ->
            val ctx = context
            val title = ctx?.getString(exitData.getUnsubscribeParams().title)
            val subtitle = ctx?.getString(exitData.getUnsubscribeParams().boldInfo)

            val dialog = DialogFactory.createNewStyleDialog(
                ctx,
                R.drawable.ic_popup_exit,
                title,
                null,
                subtitle,
                DialogButton(ctx?.getString(exitData.getUnsubscribeParams().positiveButtonText)) { dialog,
                                                                                             _ ->
                    // either decline the service first or leave the flow right away
                    if(exitData.requiresConfirmation()) {
                        // The exit then waits for declineLiveData to report success; an error
                        // shows the error dialog instead.
                        viewModel.declineService()
                    } else {
                        submitResult(NavigationAction.EXIT, null)
                    }
                    dialog.dismiss()
                },
                DialogButton(ctx?.getString(exitData.getUnsubscribeParams().negativeButtonText)) { dialog, _ ->
                    dialog.dismiss()
                },
                false)
            dialog.show()
        }
    }

    /**
     * Flips the item using the fragment's stored flag rather than the item's own value, then
     * records the outcome as a CheckState code.
     */
    override fun onItemSelected(viewType: ViewItem.CheckBox2) {
        // toggles the checkbox and keeps its state for the result
        viewType.checked = !checked
        checked = viewType.checked
        checkState = if(checked) CheckState.CHECKED.value else CheckState.UNCHECKED.value
    }

    /**
     * errorSt becomes the dialog's message text, and the default null leaves only the header. The
     * single button dismisses the dialog and then exits the flow, so every load or decline failure
     * ends this step.
     */
    fun showError(errorSt: String? = null){
        val ctx = context
            val header = ctx?.getString(R.string.bitgov_qr_error_popup_header)
            val dialog = DialogFactory.createNewStyleDialog(
            ctx,
            R.drawable.ic_saddog_bitgov_error,
            header,
            errorSt,
            null,
            DialogButton(ctx?.getString(
            R.string.bitgov_qr_error_popup_btn_text)
            ) { dialog, _ ->
                dialog.dismiss()
                submitResult(NavigationAction.EXIT, null)
            },
            null,
            false
        )
        dialog.show()
    }
}
