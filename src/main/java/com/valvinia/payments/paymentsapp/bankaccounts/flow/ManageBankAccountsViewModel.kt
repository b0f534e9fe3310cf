/*
 * Builds the adapter item lists for a bank-accounts management screen from agreement details read
 * from StaticFileStore, and wraps the repository and gateway calls in LiveData. buildAccountItems
 * returns either one empty-state item or the accounts set to detailed display. openManageAccounts
 * reuses that list to choose which screen name analytics records. buildAccountActions builds a
 * bottom-sheet list whose buttons depend on the account's state and main-account flag, while each
 * network method emits a single ApiResult from the IO dispatcher.
 */
package com.valvinia.payments.paymentsapp.bankaccounts.flow

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.binding.EmptyStateItem
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.faq.BottomSheetButton
import com.valvinia.payments.paymentsapp.faq.BottomSheetButtonType
import com.valvinia.payments.paymentsapp.faq.TextItem
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccountState
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.repository.PaymentGateway
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.utils.view.wrapWithLtrMark
import kotlinx.coroutines.Dispatchers

/**
 * Holds no state of its own: list-building methods read StaticFileStore each time they are called,
 * and the network methods go through the injected repository or a new PaymentGateway.
 */
class ManageBankAccountsViewModel(
    val repository: BankAccountRepository
) : ViewModel() {


    fun buildAccountItems(): MutableList<AdapterItem> {
        val agreement = StaticFileStore.getAgreementDetails()

        // The empty branch returns a one-element list, so callers such as openManageAccounts can
        // take first() and test its view type.
        val items = if (agreement.agreementBankAccounts.isEmpty()) mutableListOf<AdapterItem>(
            EmptyStateItem(
                R.drawable.empty_state_no_bank_accounts_icon,
                null,
                PaymentsApp.getContext().resources.getString(R.string.empty_state_bank_accounts_subtitle),
                PaymentsApp.getContext().resources.getString(R.string.to_add_bank_account),
                R.drawable.ic_plus_add,
                R.color.white,
                null,
                100,
                0,
                30
            )
        ) else {
            // Presized to the account count, since exactly one item is added per account.
            ArrayList<AdapterItem>(agreement.bankAccounts.size)
                .apply {
                    agreement.bankAccounts
                        .forEach {
                            // Sets the display type on each account object before adding it, so
                            // the adapter renders it in detailed form.
                            it.displayType = BankAccount.DisplayType.DETAILED
                            add(it)
                        }
                }
        }
        return items
    }

    /**
     * The header text is always the first item, and the action buttons follow in a fixed order.
     */
    fun buildAccountActions(bankAccount: BankAccount): MutableList<AdapterItem> {
        val items = mutableListOf<AdapterItem>(
            TextItem(
                bankAccount.title
                        + ""
                        + bankAccount.number.wrapWithLtrMark(), textColor = R.color.steel,
                textSize = 18,
                marginTop = 17,
                marginBottom = 17
            )
        )

        // For example, a VERIFIED main account gets header, nickname and delete, which is three
        // items. A VERIFIED non-main account gets four. Any other state gets only header and
        // delete.
        if (bankAccount.state == BankAccountState.VERIFIED || bankAccount.state == BankAccountState.VERIFICATION_PROCESS_UNAUTHORIZED) {
            items.add(BottomSheetButton(BottomSheetButtonType.BankAccountNickname, bankAccount))
        }
        if ((bankAccount.state == BankAccountState.VERIFIED || bankAccount.state == BankAccountState.VERIFICATION_PROCESS_UNAUTHORIZED) && !bankAccount.isMainAccount) {
            items.add(BottomSheetButton(BottomSheetButtonType.SetupBankAccountAsDefault, bankAccount))
        }
        // Delete is offered in every state, including unverified accounts.
        items.add(BottomSheetButton(BottomSheetButtonType.DeleteBankAccount, bankAccount))

        return items
    }

    fun hasAgreementBankAccounts() =
        StaticFileStore.getAgreementDetails().agreementBankAccounts.isNotEmpty()

    fun hasUserPermission(type: UserPermissionsType) : Boolean {
        return StaticFileStore.hasUserPermission(type)
    }

    /**
     * Nothing is shown on screen here. Both resource ids are resolved to strings and passed to
     * AbandonmentEvents as an action.
     */
    fun showAlert(title: Int, message: Int) {
        AbandonmentEvents
            .trackAction(
                PaymentsApp.getContext().getString(title),
                PaymentsApp.getContext().getString(message)
            )
    }

    /**
     * The whole item list is built only to inspect its first element, so the screen name always
     * matches what buildAccountItems would display.
     */
    fun openManageAccounts(activityFlow: ActivityFlow) {
        val items = buildAccountItems()
        if (items.first().getViewType() == R.layout.item_generic_empty_state) {// no bank accounts
            ScreenAnalytics.trackScreen(
                PaymentsApp.getContext().getString(R.string.account_0),
                activityFlow
            )
        } else {// manage accounts
            ScreenAnalytics.trackScreen(
                PaymentsApp.getContext().getString(R.string.manage_accounts),
                activityFlow
            )
        }
    }

    /**
     * The liveData block runs once it gains an active observer, performing the call on the IO
     * dispatcher.
     */
    fun reloadAgreement(): LiveData<ApiResult<AgreementDetailsResponse>> = liveData(Dispatchers.IO) {
        emit(PaymentGateway().getAgreementDetails("", ""))
    }

    fun updateAccountNickname(bankAccount: BankAccount): LiveData<ApiResult<DefaultRestEntity>> = liveData(Dispatchers.IO) {
        emit(repository.deleteBankAccount(bankAccount))
        // This runs after emit returns, so the analytics action is tracked only after the result
        // has been handed to the LiveData.
        showAlert(R.string.manage_accounts_action, R.string.manage_accounts_save_account)
    }

    fun updateDefaultAccount(bankAccount: BankAccount): LiveData<ApiResult<DefaultRestEntity>> = liveData(Dispatchers.IO) {
        emit(repository.addBankAccount(bankAccount))
    }

}
