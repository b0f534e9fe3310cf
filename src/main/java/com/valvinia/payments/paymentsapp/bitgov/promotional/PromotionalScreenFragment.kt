/*
 * Shows the promotional list from PromotionalViewModel in a vertical recycler, with continue and
 * exit buttons, as one step of a framed flow. When the content view is ready, the fragment wires
 * the recycler, then the buttons, then the LiveData observer. Continue submits CONTINUE with
 * ConfirmAction and exit submits EXIT with null; the hosting step's handleResult reacts to both.
 * Step binding and root-view callbacks are deliberately empty.
 */
package com.valvinia.payments.paymentsapp.bitgov.promotional

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.base.ui.PlaceholderRecyclerView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.adapters.DataBindingListAdapter
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.BitgovPromotionalScreenBinding
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem

class PromotionalScreenFragment: FrameFlowFragment() {

    /**
     * Sealed with a single object, so the host's is-check can only match ConfirmAction.
     */
    sealed class PromotionalAction {
        object ConfirmAction: PromotionalAction()
    }

    /**
     * Scoped to this fragment through viewModels(), so the list survives configuration changes.
     */
    private val viewModel: PromotionalViewModel by viewModels()
    /**
     * A field rather than per-view, so the same adapter is reattached in setupRecycler whenever
     * the content view is rebuilt.
     */
    private val adapter: DataBindingListAdapter = DataBindingListAdapter()

    override fun onBindStep(fragmentView: View, data: Any?) {

    }


    override fun onRootViewReady(fragmentView: View) {

    }

    /**
     * The adapter is set on the recycler before observing starts, so the first list delivered by
     * LiveData has somewhere to go.
     */
    override fun onContentViewReady(contentView: View) {
        super.onContentViewReady(contentView)
        setupRecycler()
        setupButtons()
        observeItems()
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return BitgovPromotionalScreenBinding.inflate(inflater, container, false).root
    }

    override fun getDefaultBackground() = R.drawable.gradient_bitgov_promotional_screen_bg

    private fun setupRecycler() {
        // Found through ViewIds rather than an R.id and cast to PlaceholderRecyclerView.
        val recycler = view?.findViewById<View>(
            ViewIds.promotionalList
        ) as PlaceholderRecyclerView

        recycler.layoutManager = LinearLayoutManager(
            recycler.context,
            RecyclerView.VERTICAL,
            false
        )

        recycler.setAdapter(adapter)
    }

    private fun setupButtons(){
        (view?.findViewById<View>(ViewIds.promotionalContinueButton) as BnhpButton).setOnClickListener { continueClick ->
            onContinueClicked(continueClick)
        }
        (view?.findViewById<View>(ViewIds.promotionalExitButton) as BnhpButton).setOnClickListener { exitClick ->
            onExitClicked(exitClick)
        }
    }



    private fun observeItems() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Because the
        // ViewModel sets its value in init, LiveData delivers the current list as soon as
        // observing begins.
        viewModel.getItemsLiveData().observe(
            viewLifecycleOwner
        ) { items: List<ListItem> ->
            submitItems(items)
        }
    }

    private fun submitItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    /**
     * The clicked view is ignored; only the fixed CONTINUE and ConfirmAction pair is submitted.
     */
    private fun onContinueClicked(continueClick: View?){
        submitResult(NavigationAction.CONTINUE,PromotionalAction.ConfirmAction)
    }

    /**
     * Submits EXIT with no result; the host resets the guard for this action.
     */
    private fun onExitClicked(continueClick: View?){
        submitResult(NavigationAction.EXIT,null)
    }
}
