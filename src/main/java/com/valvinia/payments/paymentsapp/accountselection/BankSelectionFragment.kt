/*
 * Shows the user's bank accounts as a list, lets them pick one, and hands the picked account back
 * to the surrounding flow as its result. The view model owns the account list and the current
 * selection. When the content view is ready, the fragment sets the Continue button state, builds
 * the list adapter from the accounts already loaded, and then observes later account updates.
 * Continue is dimmed and disabled until an account is selected. The back, close and continue
 * buttons each submit a different NavigationAction and report an analytics or message event.
 */
package com.valvinia.payments.paymentsapp.accountselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.BankAccountSelectionBinding
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount

/**
 * The constructor is private, so instances can only come from newInstance.
 */
class BankSelectionFragment private constructor() : FrameFlowFragment() {

    /**
     * The view model is scoped to this fragment, so the selection is kept only for as long as this
     * fragment's view model store lives.
     */
    private val viewModel by viewModels<AccountSelectionViewModel>()

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: BankAccountSelectionBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_bank_account_selection, container, false)
        return view.root;
    }

    override fun onContentViewReady(view: View) {
        super.onContentViewReady(view)
        // Order matters here. The button state is set first so it starts dimmed. populateAccounts
        // must run before setupList, because the observer in setupList only feeds an adapter that
        // already exists on the RecyclerView.
        updateContinueState()
        populateAccounts()
        setupList()
        bindClicks()
    }

    /**
     * Send the current bank accounts to a new adapter; clicking an account selects it
     */
    private fun populateAccounts() {
        // If the LiveData has no value yet, no adapter is set. The cast in setupList's observer
        // then yields null, and no accounts are shown.
        viewModel.getAccountsLiveData().value?.let { bankAccounts ->
            requireView().findViewById<RecyclerView>(ViewIds.recyclerview_banks).adapter = GenericAdapter(items = bankAccounts, payload = null, bindCallback = { newItem, _ ->
                val selectedItem = newItem as? BankAccount
                selectedItem?.let {
                    // Items that are not a BankAccount are ignored. A matching account is stored
                    // as the selection, and the button is refreshed straight away so Continue
                    // becomes enabled.
                    viewModel.selectAccount(it)
                    updateContinueState()
                }
            })
        }
    }

    override fun onRootViewReady(view: View) = Unit

    override fun onBindStep(view: View, newValue: Any?) = Unit

    /**
     * This reuses the adapter found on the RecyclerView instead of creating a new one, so the list
     * keeps the click callback set in populateAccounts.
     */
    private fun setupList() {
        // Disable item animations
        requireView().findViewById<RecyclerView>(ViewIds.recyclerview_banks).itemAnimator = null
        // Update adapter's recyclerview with current data
        viewModel.getAccountsLiveData().observe(viewLifecycleOwner) { accounts ->
            (requireView().findViewById<RecyclerView>(ViewIds.recyclerview_banks).adapter as? GenericAdapter)?.run { submitList(accounts) }
        }
    }

    private fun bindClicks() {
        requireView().findViewById<View>(ViewIds.continueButton).setOnClickListener {
            onContinueClicked(it)
        }
        // The back and close buttons sit inside backCloseHeader, which is inside headerLayout, so
        // each is found through both parent views.
        requireView().findViewById<View>(ViewIds.headerLayout).findViewById<View>(ViewIds.backCloseHeader)
            .findViewById<ImageButton>(ViewIds.backButton).setOnClickListener { onBackClicked(it) }
        requireView().findViewById<View>(ViewIds.headerLayout).findViewById<View>(ViewIds.backCloseHeader)
            .findViewById<ImageButton>(ViewIds.closeHeaderButton).setOnClickListener { onCloseClicked(it) }
    }

    private fun onBackClicked(view: View) {
        // The BACK result is submitted before the event is tracked.
        submitResult(NavigationAction.BACK, null)
        viewModel.trackAction(
            PaymentsApp.getContext().getString(R.string.choose_bank),
            PaymentsApp.getContext().getString(R.string.report_back)
        )
    }

    private fun onCloseClicked(view: View) {
        // Close submits EXIT rather than BACK, and it is reported through trackClick.
        submitResult(NavigationAction.EXIT, null)

        viewModel.trackClick(
            PaymentsApp.getContext().getString(R.string.choose_bank),
            PaymentsApp.getContext().getString(R.string.close_x)
        )
    }

    private fun onContinueClicked(view: View) {
        // With no selected account, nothing is submitted and no message is shown.
        viewModel.getSelectedAgreementAccount()?.let {
            submitResult(NavigationAction.CONTINUE, it)
            viewModel.showMessage(
                PaymentsApp.getContext().getString(R.string.choose_bank_action),
                PaymentsApp.getContext().getString(R.string.choose_bank_ok)
            )
        }
    }

    /**
     * Update continue button state
     */
    private fun updateContinueState() {
        // For example, with no selection the alpha is 0.75 and the button is disabled. Once an
        // account is selected, the alpha is 1 and the button is enabled.
        requireView().findViewById<View>(ViewIds.continueButton).alpha = if (viewModel.getSelectedAgreementAccount() == null) 0.75f else 1F
        requireView().findViewById<View>(ViewIds.continueButton).isEnabled = viewModel.getSelectedAgreementAccount() != null
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.background_user_bank_accounts_fragment
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to this screen reports it again.
        viewModel.trackScreen(getString(R.string.choose_bank), activityFlow)
    }

    // Static variable and method
    // Use it for getting instance
    companion object Companion {
        /**
         * JvmStatic lets Java callers use BankSelectionFragment.newInstance() directly.
         */
        @JvmStatic
        fun newInstance(): BankSelectionFragment = BankSelectionFragment()
    }
}
