/*
 * Hosts the subscriptions list inside a flow step: it loads rows through the view model, shows
 * them, and lets the user cancel one or continue. Results arrive through two LiveData streams, one
 * for the list and one for cancellation, and both are observed for the view lifecycle. A cancel
 * passes from the listener callback to a confirm dialog and then to the view model, and then
 * either exits the flow or shows an error dialog. The repository chosen at creation decides which
 * backend both the list and the cancel call use.
 */
package com.valvinia.payments.paymentsapp.bitgov.subscriptions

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
import com.valvinia.payments.base.ui.PlaceholderRecyclerView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.SubscriptionsListBinding
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class SubscriptionsFragment : FrameFlowFragment(), SubscriptionsAdapter.UnsubscribeListener {

    /**
     * Set only by create; viewModel reads it lazily on first access, so a fragment built without
     * create throws UninitializedPropertyAccessException there.
     */
    private lateinit var repository: SubscriptionRepository

    private val adapter: SubscriptionsAdapter = SubscriptionsAdapter(this)

    /**
     * True only between a confirmed cancel and its first success or error result, so any result
     * this fragment did not request is ignored.
     */
    private var unsubscribePending = false

    private val viewModel: SubscriptionsListViewModel by viewModels { ViewModelFactory(repository) }

    companion object Factory {
        fun create(repository: SubscriptionRepository): SubscriptionsFragment {
            val fragment = SubscriptionsFragment()
            fragment.repository = repository
            return fragment
        }
    }

    /**
     * Sent with submitResult to tell the flow how the screen ended: ErrorEvent for an empty list,
     * ContinueEvent for the button, ExitEvent for a row's continue.
     */
    sealed class ScreenEvent {
        object ExitEvent : ScreenEvent()
        object ContinueEvent : ScreenEvent()
        object ErrorEvent : ScreenEvent()
    }

    override fun onRootViewReady(fragmentView: View) {}

    override fun onBindStep(fragmentView: View, data: Any?) {}

    override fun createView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding is not kept; later code finds the list and the button through ViewIds on the
        // fragment view.
        val binding = SubscriptionsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

    override fun onContentViewReady(view: View) {
        super.onContentViewReady(view)
        with(this.view?.findViewById<View>(ViewIds.subscriptionsList) as PlaceholderRecyclerView) {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@SubscriptionsFragment.adapter
        }
        (this.view?.findViewById<View>(ViewIds.subscriptionsList) as PlaceholderRecyclerView).setLoading(true)
        // Loading starts before the observers register; LiveData hands its latest value to a new
        // observer, so an early result is still delivered.
        viewModel.getData()
        observeViewModel()
        bindUnsubscribeButton()
    }

    private fun observeViewModel() {
        viewModel.dataLiveData.observe(viewLifecycleOwner) {
            handleListState(it)
        }
        viewModel.restEntityLiveData.observe(viewLifecycleOwner) {
            handleUnsubscribeState(it)
        }
    }

    private fun handleListState(result: ApiResult<GenericSubscriptionDataModel>) {
        (view?.findViewById<View>(ViewIds.subscriptionsList) as PlaceholderRecyclerView).setLoading(false)
        when(result) {
            is ApiResult.Success -> {
                // An empty successful list is not shown; the step ends with CONTINUE and
                // ErrorEvent instead.
                if (result.data.listViewType.isNotEmpty()) {
                    adapter.submitList(result.data.listViewType)
                    // The button is only ever made visible here and is never hidden again.
                    if (result.data.isShowingButton)
                        (view?.findViewById<View>(ViewIds.subscriptionContinueButton) as BnhpButton).visibility = View.VISIBLE
                } else {
                    submitResult(NavigationAction.CONTINUE, ScreenEvent.ErrorEvent)
                }
            }
            is ApiResult.Error -> {
                // A failed load replaces the whole list with a single error row.
                val errorList = arrayListOf<ListItem>(ListItem.ErrorItem)
                adapter.submitList(errorList)
            }
            else -> {}
        }
    }

    private fun handleUnsubscribeState(result: ApiResult<DefaultRestEntity>) {
        // Loading and other states go straight to the when. A finished result with no pending
        // cancel, such as one redelivered when the view reattaches, is dropped. Example:
        // confirming sets the flag, and a Success clears it and exits; the same Success seen again
        // returns early.
        if (result is ApiResult.Success || result is ApiResult.Error) {
            if (!unsubscribePending) return
            unsubscribePending = false
        }
        when(result) {
            is ApiResult.Success -> {
                submitResult(NavigationAction.EXIT, null)
            }
            is ApiResult.Error -> {
                DialogFactory.createNewStyleDialog(context,
                    R.drawable.ic_saddog_bitgov_error,
                    context?.getString(R.string.something_went_Wring_title),
                    context?.getString(R.string.bitgov_unsubscribe_error_msg),
                    null,
                    DialogButton(context?.getString(R.string.bitgov_unsubscribe_color_btn), { d, _-> d.dismiss() }),
                    null,
                    false).show()
            }
            else -> {}
        }
    }

    private fun bindUnsubscribeButton() {
        (view?.findViewById<View>(ViewIds.subscriptionContinueButton) as BnhpButton).setOnClickListener {
            onContinueClicked(it)
        }
    }

    private fun onContinueClicked(view: View) {
        submitResult(NavigationAction.CONTINUE, ScreenEvent.ContinueEvent)
    }

    override fun onUnsubscribeRequested(unsubscribeParams: UnsubscribeParams) {
        // If the flow's result data is not UnsubscribeMessages, the request is ignored and no
        // dialog appears.
        val messages = flow.resultData as? UnsubscribeMessages ?: return
        val title = context?.getString(messages.titleRes())
        // The message string formats the partner name into its text.
        val messageBody = context?.getString(messages.messageRes(), unsubscribeParams.partnerName)
        DialogFactory.createNewStyleDialog(
            context,
            -1,
            title,
            messageBody,
            null,
            DialogButton(
                context?.getString(messages.buttonTextRes()),
                { d, i ->
                    confirmUnsubscribe(unsubscribeParams, d, i)
                }),
            null,
            true
        ).show()
    }

    private fun confirmUnsubscribe(
        unsubscribeParams: UnsubscribeParams,
        d: DialogInterface,
        i: Int
    ) {
        d.dismiss()
        // The flag is set before the view-model call, so a result delivered right away is still
        // accepted.
        unsubscribePending = true
        viewModel.cancelSubscription(unsubscribeParams)
    }

    /**
     * A row's continue ends the step with ExitEvent, while the bottom button sends ContinueEvent;
     * both use CONTINUE as the navigation action.
     */
    override fun onContinueRequested() {
        submitResult(NavigationAction.CONTINUE, ScreenEvent.ExitEvent)
    }
}
