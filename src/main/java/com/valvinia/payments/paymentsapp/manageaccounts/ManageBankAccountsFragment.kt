/*
 * Shows the user's bank accounts in a list and turns taps on them into either local work or
 * results handed to the surrounding flow. Setup runs after the activity is created: the view
 * model, built from the constructor's repository, fills a GenericAdapter, and this fragment is the
 * listener for the empty state, account rows and bottom-sheet buttons. Adding and deleting leave
 * the screen through submitResult with an Action. Renaming is done in place by a bottom sheet, and
 * setting the primary account is done by a chain of two view-model calls. The options sheet is
 * shown and later found through the same "BaseRecyclerViewBottomSheet" tag.
 */
package com.valvinia.payments.paymentsapp.manageaccounts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.bankaccounts.flow.BankAccountRepository
import com.valvinia.payments.paymentsapp.bankaccounts.flow.BankAccountViewModelFactory
import com.valvinia.payments.paymentsapp.bankaccounts.flow.ManageBankAccountsViewModel
import com.valvinia.payments.paymentsapp.binding.EmptyStateItem
import com.valvinia.payments.paymentsapp.binding.AddAccountBinding
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.dialogs.AdapterBottomSheet
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.faq.BottomSheetButton
import com.valvinia.payments.paymentsapp.faq.BottomSheetButtonType
import com.valvinia.payments.paymentsapp.modules.editBankAccount.EditBankAccountBottomSheet
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.utils.view.showPopup

/**
 * The repository is used only to build the view model factory, so the companion's create and the
 * constructor are the two ways in.
 */
class ManageBankAccountsFragment(
    private val repository: BankAccountRepository
) : FrameFlowFragment(),
    EmptyStateItem.EmptyStateAction,
    BankAccount.ActionListener,
    BottomSheetButton.BottomSheetButtonListener {
    /**
     * Created lazily on first access and scoped to this fragment; the factory captures the
     * constructor's repository.
     */
    private val viewModel: ManageBankAccountsViewModel by viewModels {
        BankAccountViewModelFactory(repository)
    }
    /**
     * Null until setupView runs, so every submitList call goes through ?. and does nothing before
     * then.
     */
    private var accountsAdapter: GenericAdapter? = null
    /**
     * Returns null when no sheet with that tag is showing or when the tagged fragment is not an
     * AdapterBottomSheet; the tag must match the one used in onOptionsMenuClicked.
     */
    private fun findBottomSheet(): AdapterBottomSheet? {
        return parentFragmentManager.findFragmentByTag("BaseRecyclerViewBottomSheet") as? AdapterBottomSheet
    }

    /**
     * Does no work for this step.
     */
    override fun onBindStep(view: View?, input: Any?) {
        return
    }

    private fun setupView() {
        // The non-null assertion means setupView must only run once the view exists, as it does
        // from onActivityCreated after super. The add button is shown only when agreement bank accounts exist.
        view?.findViewById<View>(ViewIds.addButton)!!.visibility =
            if (viewModel.hasAgreementBankAccounts()) View.VISIBLE else View.GONE
        view?.findViewById<View>(ViewIds.addButton)!!.setOnClickListener({ handleAddClick(it) })
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Passes this fragment, which implements all three listener interfaces, as the
            // adapter's second argument.
            accountsAdapter = GenericAdapter(
                viewModel.buildAccountItems(),
                this@ManageBankAccountsFragment
            )
            adapter = accountsAdapter
        }
    }

    private fun handleAddClick(button: View) {
        // Without ADD_BANK_ACCOUNT permission, the permissions popup is shown instead of leaving
        // the screen.
        if (viewModel.hasUserPermission(UserPermissionsType.ADD_BANK_ACCOUNT)) {
            submitResult(NavigationAction.CONTINUE, Action.AddAccountAction)
        } else {
            showPermissionsPopup()
        }
    }

    // Tells the user that the requested action needs further details first
    private fun showPermissionsPopup() {
        val popup =
            RecyclerPopupDialog.create(PopupType.PERMISSIONS_POPUP.buildItems()) {
                // On confirm, the tap is tracked, PermissionsPopupAction goes to the flow, and the
                // popup is dismissed.
                ActionEvents.trackPopUpAction(context
                    ?.getString(R.string.pop_up_complete_more_details_button))
                submitResult(NavigationAction.CONTINUE, Action.PermissionsPopupAction)
                RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
            }
                .withCancelAction {
                    AbandonmentEvents.trackAbandonment(context
                        ?.getString(R.string.close_x),
                        context?.getString(R.string.pop_up_complete_more_details))
                    RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
                }
        // Shown on the activity's fragment manager, not this fragment's parent manager.
        popup.show(activityFlow.supportFragmentManager, "BaseRecyclerPopupDialog")
        // The screen is tracked only while a context is attached.
        context?.getString(R.string.pop_up_complete_more_details)
            ?.let { screenName ->
                ScreenAnalytics.trackScreen(screenName,
                    activityFlow)
            }
    }

    private fun observeAccounts() {
        // Called before the reload starts. In setPrimaryAccount, showProgress comes first and the
        // error branch also calls onFlowDone, so both outcomes reach it.
        activityFlow.onFlowDone()
        // Observing with viewLifecycleOwner ties the observer to the fragment's view, so it stops
        // when the view is destroyed.
        viewModel.reloadAgreement()
            .observe(viewLifecycleOwner) {
                when (it) {
                    is ApiResult.Success -> {
                        accountsAdapter?.submitList(viewModel.buildAccountItems())
                        // Closes the options sheet that started the set-primary request if it is
                        // still open.
                        findBottomSheet()?.dismiss()
                        viewModel.openManageAccounts(activityFlow)
                    }
                    is ApiResult.EmptyState, is ApiResult.Error -> activity?.showPopup()
                }
            }
    }

    /**
     * The chain is updateDefaultAccount, then reloadAgreement on success (through
     * observeAccounts), then a list rebuild.
     */
    private fun setPrimaryAccount(account: BankAccount) {
        activityFlow.showProgress()
        viewModel.updateDefaultAccount(account)
            .observe(viewLifecycleOwner) {
                when (it) {
                    is ApiResult.Success -> {
                        // The list is not rebuilt here but after the reload, so it shows the data
                        // fetched after the default was changed.
                        observeAccounts()
                        viewModel.showAlert(R.string.manage_accounts_action,
                            R.string.manage_accounts_make_primary)
                    }
                    is ApiResult.EmptyState, is ApiResult.Error -> {
                        activityFlow.onFlowDone()
                        activity?.showPopup()
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Each time onResume runs, the list is rebuilt from the view model's current data and the
        // manage-accounts view event is reported.
        accountsAdapter?.submitList(viewModel.buildAccountItems())
        viewModel.openManageAccounts(activityFlow)
    }

    /**
     * Inflates with attachToRoot set to false and returns only the root; the binding object is not
     * kept.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstance: Bundle?
    ): View = DataBindingUtil.inflate<AddAccountBinding>(inflater,
            R.layout.fragment_manage_bank_accounts,
            container,
            false).root

    /**
     * Does no work when the root view is ready.
     */
    override fun onRootViewReady(view: View?) = Unit
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupView needs the view to exist, which holds here because onActivityCreated runs after
        // createView.
        setupView()
    }

    override fun getDefaultBackground(): Int = R.drawable.background_user_bank_accounts_fragment

    /**
     * Deletion is only handed to the flow as DeleteBankAccountClicked; nothing is removed from the
     * list here.
     */
    override fun onRemoveBankAccountClicked(bankAccount: BankAccount) {
        submitResult(NavigationAction.CONTINUE, Action.DeleteBankAccountClicked(bankAccount))
        viewModel.showAlert(R.string.manage_accounts_action,
            R.string.manage_accounts_delete_account)
    }

    /**
     * Uses the same permission check and result as the add button.
     */
    override fun onClick() {
        if (viewModel.hasUserPermission(UserPermissionsType.ADD_BANK_ACCOUNT)) {
            submitResult(NavigationAction.CONTINUE, Action.AddAccountAction)
        } else {
            showPermissionsPopup()
        }
    }

    /**
     * The sheet's buttons come from buildAccountActions for this account, and this fragment
     * receives their clicks.
     */
    override fun onOptionsMenuClicked(bankAccount: BankAccount) {
        AdapterBottomSheet.create(viewModel.buildAccountActions(bankAccount), this)
            .show(parentFragmentManager, "BaseRecyclerViewBottomSheet")
        viewModel.showAlert(R.string.manage_accounts_action, R.string.manage_accounts_3_dots)
    }

    /**
     * Buttons whose model is not a BankAccount are ignored, and so are button types not listed
     * below.
     */
    override fun onClick(bottomSheetButton: BottomSheetButton) {
        (bottomSheetButton.model as? BankAccount)?.let {
            when (bottomSheetButton.type) {
                BottomSheetButtonType.BankAccountNickname -> {
                    if (!viewModel.hasUserPermission(UserPermissionsType.UPDATE_BANK_ACCOUNT_NICK_NAME)) {
                        // When the nickname permission is missing, the popup is opened before the
                        // sheet is dismissed, and the return skips the editor.
                        showPermissionsPopup()
                        findBottomSheet()?.dismiss()
                        return
                    }
                    findBottomSheet()?.dismiss()
                    // The editor gets the view model itself. When it is dismissed, the list is
                    // rebuilt so a changed nickname appears.
                    EditBankAccountBottomSheet.newInstance(it,
                        viewModel).withDismissAction { accountsAdapter?.submitList(viewModel.buildAccountItems()) }
                        .show(parentFragmentManager, "EditBankAccountBottomSheet")
                }
                BottomSheetButtonType.SetupBankAccountAsDefault -> {
                    // The options sheet is not dismissed here. observeAccounts closes it after a
                    // successful reload, and it stays open if either call fails.
                    setPrimaryAccount(it)
                    viewModel.showAlert(R.string.manage_accounts_action,
                        R.string.manage_accounts_set_primary_acc)
                }
                BottomSheetButtonType.DeleteBankAccount -> {
                    // The sheet is closed before the result is submitted to the flow.
                    findBottomSheet()?.dismiss()
                    submitResult(NavigationAction.CONTINUE,
                        Action.DeleteBankAccountClicked(it))
                    viewModel.showAlert(R.string.manage_accounts_action,
                        R.string.manage_accounts_remove_account)
                }
                else -> Unit
            }
        }
    }

    /**
     * Results passed to the flow through submitResult, always with NavigationAction.CONTINUE.
     */
    sealed class Action {
        data class DeleteBankAccountClicked(val bankAccount: BankAccount) : Action()
        object AddAccountAction : Action()
        object PermissionsPopupAction : Action()
    }

    /**
     * Named Factory, so callers can write ManageBankAccountsFragment.Factory.create or
     * ManageBankAccountsFragment.create.
     */
    companion object Factory {
        fun create(repository: BankAccountRepository): ManageBankAccountsFragment {
            return ManageBankAccountsFragment(repository)
        }
    }
}
