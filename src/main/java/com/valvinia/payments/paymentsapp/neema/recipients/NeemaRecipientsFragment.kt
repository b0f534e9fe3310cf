/*
 * Shows the recipients list inside a flow. When the content view is ready, it attaches a
 * GenericAdapter that was created with this fragment as its payload, then observes the view
 * model's recipients and error LiveData for the view's lifetime. Each recipients update replaces
 * the list and shows the footer only in the LOADED state. An error that carries display content
 * opens a popup whose button exits the flow. Selecting a recipient and tapping add each show a
 * short Toast.
 */
package com.valvinia.payments.paymentsapp.neema.recipients

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.AddRecipientBinding
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.neema.recipient.NeemaRecipient
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.utils.view.ViewAnimations

/**
 * The constructor is private, so instances come from create().
 */
class NeemaRecipientsFragment private constructor() : FrameFlowFragment(),
    NeemaRecipient.RecipientSelectionListener {

    companion object {
        fun create() = NeemaRecipientsFragment()
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.gradient_send_to_background
    }

    override fun createView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dataBinding: AddRecipientBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_neema_recepients,
            parent,
            false
        )
        return dataBinding.root
    }

    /**
     * The adapter is built with the fragment itself and reattached whenever the content view is
     * ready; the fragment is passed as payload and also implements
     * NeemaRecipient.RecipientSelectionListener.
     */
    private val adapter: GenericAdapter = GenericAdapter(payload = this)
    private val viewModel: NeemaRecipientsViewModel by viewModels()

    /**
     * The adapter is attached before observing because LiveData delivers its current value, the
     * loading placeholders set in the view model's init, once the observer is active, and that
     * value needs an adapter to go into.
     */
    override fun onContentViewReady(contentView: View) {
        super.onContentViewReady(contentView)

        view?.findViewById<RecyclerView>(ViewIds.recipientsRecyclerView)!!.apply {
            adapter = this@NeemaRecipientsFragment.adapter
        }

        observeViewModel()
        view?.findViewById<View>(ViewIds.addRecipientButton)!!.setOnClickListener {
            onAddRecipientClicked()
        }
    }

    override fun onRootViewReady(view: View) {
        /* do nothing */
    }

    override fun onBindStep(view: View, launchParam: Any?) {
        /* do nothing */
    }

    private fun observeViewModel() {
        // viewLifecycleOwner removes the observer when the view is destroyed; a null listItems
        // leaves the current list as it is.
        viewModel.recipients.observe(viewLifecycleOwner) {
            it.listItems?.let(adapter::submitList)

            val footerContainer = view?.findViewById<View>(ViewIds.footerContainer)!!
            // The footer is hidden for LOADING, EMPTY and ERROR, and shown only after a non-empty
            // list has loaded.
            if (it.state == NeemaRecipientsViewModel.Data.LoadState.LOADED) {
                ViewAnimations.show(footerContainer)
            } else {
                ViewAnimations.hide(footerContainer)
            }
        }

        // Errors come on their own LiveData, so the list keeps its last value, the placeholders,
        // while the popup is shown.
        viewModel.error.observe(viewLifecycleOwner) { onErrorReceived(it) }
    }

    private fun onErrorReceived(error: DefaultRestError) {
        // If there is no displayError or it builds no items, nothing is shown.
        error.displayError?.buildItems()?.let { items ->
            val dialog = RecyclerPopupDialog.create(items, object : ButtonItem.ButtonListener {
                override fun onClick(buttonType: ButtonItem.ButtonType2) {
                    // Any button in the popup ends the flow with EXIT and a null payload, then
                    // dismisses the popup through the static helper on the activity's fragment
                    // manager.
                    submitResult(NavigationAction.EXIT, null)
                    RecyclerPopupDialog.dismissIn(flowActivity.supportFragmentManager)
                }
            })
            // Without a close button, the user leaves through the popup's buttons, which exit the
            // flow.
            dialog.withCloseButton(false)
            dialog.show(flowActivity.supportFragmentManager, "BaseRecyclerPopupDialog")
        }
    }

    override fun onRecipientSelected(recipient: NeemaRecipient) {
        Toast.makeText(context, "Clicked on remove ${recipient.fullName}", Toast.LENGTH_SHORT).show()
    }

    private fun onAddRecipientClicked() {
        Toast.makeText(context, "Clicked on add a new recipient", Toast.LENGTH_SHORT).show()
    }
}
