package com.valvinia.payments.paymentsapp.accountselection

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Holds the selectable account list and the single selected account, and reports selections to
 * analytics.
 */
class AccountSelectionViewModel : ViewModel() {

    private var selectedAccount: BankAccount? = null

    /**
     * Built once, on first access. Marks every account as selectable and preselects the enabled
     * main account; the items are changed in place, so the accounts held by StaticFileStore are
     * changed too.
     */
    private val bankAccountsLazy = lazy {
        val bankAccounts: List<BankAccount> = StaticFileStore.getAgreementDetails().bankAccounts

        val selectableAccounts: MutableList<BankAccount> = mutableListOf()

        for (bankAccount in bankAccounts) {
            bankAccount.displayType = BankAccount.DisplayType.SELECTABLE
            // Preselect the main account when it is enabled
            bankAccount.isSelected =
                bankAccount.isMainAccount && !bankAccount.state.isAccountDisabled()
            selectableAccounts.add(bankAccount)
        }
        MutableLiveData<List<BankAccount>>(selectableAccounts)
    }


    init {
        val accountsData = getAccountsData()
        // Must pick the same account that the list marked as selected, so the selection and the
        // list agree from the start. Stays null if there is no enabled main account.
        selectedAccount = accountsData.value?.firstOrNull { it.isMainAccount && !it.state.isAccountDisabled() }
    }

    private fun getAccountsData() = bankAccountsLazy.value
    /**
     * Wraps the same LiveData instance as bankAccountsLazy, so observers of getAccountsLiveData
     * see the updates posted by selectAccount.
     */
    private val accountsLazy = lazy {
       getAccountsData()
    }

    /**
     * Returns the accounts of the logged in user.
     */
    fun getAccountsLiveData(): LiveData<List<BankAccount>> =
        accountsLazy.value

    /**
     * returns the selected agreement object or null if an agreement was not found
     */
    fun getSelectedAgreementAccount(): P2pAgreementAccountDeailsDataItem? {
        // Matches on paymentMeanSerialId. Returns null while no account is selected, unless an
        // agreement account has a null id.
        return StaticFileStore.getAgreementDetails().agreementBankAccounts.firstOrNull {
            it.paymentMeanSerialId == selectedAccount?.id
        }
    }

    /**
     * Changes the selected account
     * @params bankAccount - the bank account that was selected
     */
    fun selectAccount(bankAccount: BankAccount) {
        // Disabled accounts never become selected. Only the analytics message is sent.
        if (bankAccount.state.isAccountDisabled()) {
            showMessage(
                PaymentsApp.getInstance().getString(R.string.choose_bank_action),
                PaymentsApp.getInstance().getString(R.string.choose_bank_disabled_account_click)
            )
            return
        }
        selectedAccount = bankAccount
        // The items are changed in place, but a new list is assigned so that observers are
        // notified. The value setter must run on the main thread.
        getAccountsData().value = getAccountsData().value?.map {
            return@map it.apply {
                this.isSelected =  it.id == bankAccount.id
            }
        }

        showMessage(PaymentsApp.getInstance().getString(R.string.choose_bank_action),
            PaymentsApp.getInstance().getString(R.string.choose_bank_account_click))
    }

    /**
     * tracks that a screen was opened
     * @params screenName - the name of the screen that was opened (to be used for analytics)
     * @params activity  - the context (current activity)
     */
    fun trackScreen(screenName: String, activity: Activity) {
        ScreenAnalytics.trackScreen(screenName, activity)
    }

    /**
     * sends additional message to the analytics
     * @params message - the string to be sent to the analytics as addtional message
     */
    fun showMessage(messageTitle: String?, message: String?) {
        ActionEvents.trackActionWithPage(messageTitle, message)
    }

    /**
     * sends a page back action to the analytics
     * @params messageTitle - the string of a title of the screen that action was performed on (to be used for analytics)
     * @params message - the string to be sent to the analytics as a string which represents the action performed
     */
    fun trackAction(messageTitle: String?, message: String?) {
        ActionEvents.trackPageBack(messageTitle, message)
    }

    /**
     * sends an abandonment event to the analytics
     * @params messageTitle - the string of a title of the screen that action was performed on (to be used for analytics)
     * @params message - the string to be sent to the analytics as a string which represents the action performed
     */
    fun trackClick(messageTitle: String?, message: String?) {
        // The arguments are passed in reverse order, message first and then title.
        AbandonmentEvents.trackAbandonment(message, messageTitle)
    }
}
