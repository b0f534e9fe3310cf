/*
 * Shows a reference response as a list with one exit button, loaded through AsmachtaViewModel
 * built from a repository passed to create. onContentViewReady sets up the list and hides the
 * toolbar and button, then observes getAsmachtaData. A Success fills the list and reveals the
 * button. EmptyState and Error both open the same dialog, the first with no message. Every way out
 * submits NavigationAction.EXIT with a null result.
 */
package com.valvinia.payments.paymentsapp.referencex

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.modules.infrastractureGenericFragments.AsmachtaViewModel
import com.valvinia.payments.paymentsapp.modules.infrastractureGenericFragments.AsmachtaViewModelFactory
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import com.valvinia.payments.paymentsapp.list.ItemAdapter
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class ReferenceXFragment : FrameFlowFragment() {

    private val adapter = ItemAdapter()

    private lateinit var repo: ReferenceXRepository
    /**
     * The factory lambda reads repo when viewModel is first accessed, so create must have set it
     * before onContentViewReady runs.
     */
    private val viewModel: AsmachtaViewModel by viewModels {
        AsmachtaViewModelFactory(repo)
    }

    companion object ReferenceXFragmentFactory {
        fun create(repo: ReferenceXRepository) =
            ReferenceXFragment().also {
                it.repo = repo
            }
    }

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_generic_module_layout, container, false)
    }

    override fun onRootViewReady(fragmentView: View?) {
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
    }

    override fun onContentViewReady(view: View?) {
        // Default items show until a Success replaces them.
        adapter.showDefaultItems()
        // A null view skips every step that touches it, but the data is still observed below.
        view?.apply {
            findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                adapter = this@ReferenceXFragment.adapter
            }
        }

        // this screen leaves by its button alone: the layout's back arrow and X have no handler here
        view?.findViewById<View>(R.id.toolbarContainer)?.visibility = View.GONE
        val button : BnhpButton? = view?.findViewById(R.id.generic_approve_button)
        // Hidden until a Success sets its text; a null button stays null through handleResult.
        button?.visibility = View.GONE

        // Observing with viewLifecycleOwner ties updates to this view's lifetime, not the
        // fragment's.
        viewModel.getAsmachtaData().observe(viewLifecycleOwner) {
            handleResult(button,it)
        }

        button?.setOnClickListener { exitFlow(it) }
    }

    private fun handleResult(button : BnhpButton?, result: ApiResult<GenericDataModel>) {
        // An empty response counts as a failure here, so the dialog opens with only its header and
        // no message.
        if (result is ApiResult.EmptyState) {
            showError()
        } else if (result is ApiResult.Error) {
            showError(result.error.messageException)
        } else if (result is ApiResult.Success) {
            adapter.submitItems(result.data.listViewType)
            button?.visibility = View.VISIBLE
            button?.text = result?.data?.item?.buttonText
        }
    }

    /**
     * errorSt defaults to null, which the EmptyState case uses for a dialog without body text.
     */
    fun showError(errorSt: String? = null){
        DialogFactory.createNewStyleDialog(
            context,
            R.drawable.ic_saddog_bitgov_error,
            context?.getString(R.string.bitgov_qr_error_popup_header),
            errorSt,
            null,
            DialogButton(
                context?.getString(R.string.bitgov_qr_error_popup_btn_text),
                { dialog, id -> onErrorDialogDismissed(dialog, id) }
            ),
            null,
            false
        ).show()
    }

    private fun onErrorDialogDismissed(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
        // Dismissing the error ends the flow with a null result.
        submitResult(NavigationAction.EXIT, null)
    }

    /**
     * Submits the same null result as the error path, so the caller cannot tell the two exits
     * apart by value.
     */
    fun exitFlow(view: View){
        submitResult(NavigationAction.EXIT, null)
    }
}
