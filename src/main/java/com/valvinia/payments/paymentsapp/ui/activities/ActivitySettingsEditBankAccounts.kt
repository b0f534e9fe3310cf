/*
 * Shows the agreement's bank accounts in a list inside a rounded panel and reports back, through
 * the activity result, whether the accounts changed. Once the session is ready it checks the
 * bank-number-to-name map in StaticFileStore. If that map is missing or empty, it fetches the
 * banks from the network, fills the map and only then builds the list; otherwise it builds the
 * list at once. Remove and add requests from the adapter start framed flows, and onActivityReenter
 * later reloads the accounts from StaticFileStore. The close button, back and an emptied list each
 * set RESULT_OK with the accountsChanged extra.
 */
package com.valvinia.payments.paymentsapp.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.base.ui.RoundedOutlineProvider
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.FocusUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.adapters.BankAccountsAdapter
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeleteBankAccountFlow
import com.valvinia.payments.paymentsapp.entities.server.response.BanksResponse
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class ActivitySettingsEditBankAccounts : BaseFlowActivity() {

    private val requestCode = 35

    /**
     * Assigned only in setupBankAccountList, which may wait on the network, so setAccountsResult
     * checks isInitialized before reading it.
     */
    private lateinit var settingsBankAdapter: BankAccountsAdapter

    companion object {
        /**
         * Key of the boolean extra in the result intent that tells the caller whether the accounts
         * were changed here.
         */
        private const val ACCOUNTS_CHANGED_EXTRA = "accountsChanged"
    }

    override fun onSessionReady(savedInstanceState: Bundle?) {
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        setContentView(R.layout.activity_settings_edit_bank_accounts)
        findViewById<View>(ViewIds.editBankAccountsPanel).outlineProvider =
            RoundedOutlineProvider(0.6f, 6.0f)
        findViewById<ImageView>(ViewIds.editBankAccountsCloseButton).setOnClickListener { saveAndClose(this, it) }

        // The bank names are needed to show the accounts, so load them first if they are missing
        if (StaticFileStore.getBankNumberStringMap() == null || StaticFileStore.getBankNumberStringMap().isEmpty())
            // Until this request succeeds no adapter exists, so a close in the meantime reports no
            // change.
            loadBanks()
        else
            setupBankAccountList()
    }

    private fun setupBankAccountList() {
        findViewById<RecyclerView>(ViewIds.editBankAccountsList).apply {
            layoutManager = LinearLayoutManager(getSelf(), LinearLayoutManager.VERTICAL, false)
            // Read once when the list is built; later changes reach the adapter through
            // replaceBanks in onActivityReenter.
            val bankAccounts = StaticFileStore.getAgreementDetails().getAgreementBankAccounts();
            settingsBankAdapter = BankAccountsAdapter(bankAccounts,object : BankAccountsAdapter.BankListener {
                override fun onBankRemoveRequested(bankItem: P2pAgreementAccountDeailsDataItem) {
                    // Only the account's payment mean serial id is passed to the delete flow;
                    // nothing in the list changes here.
                    startFlowWithContent(StepFactory.FlowStep.DELETE_BANK_ACCOUNT, DeleteBankAccountFlow.createArguments(bankItem.getPaymentMeanSerialId()), FrameFlowFragment.FrameMode.FRAME)
                }
                override fun onAddClicked() {
                    startFlowWithContent(StepFactory.FlowStep.ADD_BANK_ACCOUNT, null, FrameFlowFragment.FrameMode.FRAME)
                }

            })
            adapter = settingsBankAdapter
        }
    }

    private fun loadBanks() {
        ApiClientFactory.getExtendedClient().getBanks().enqueue(object : NetworkCallback<BanksResponse>() {
            override fun onData(banksList: BanksResponse) {
                // The map is emptied and then refilled from the response; if two items share a
                // bank number, the later name wins because put overwrites.
                StaticFileStore.getBankNumberStringMap().clear()
                for (bankItem in banksList.getBanksList()) {
                    StaticFileStore.getBankNumberStringMap().put(bankItem.getBankNumber(), bankItem.getBankName())
                }
                // Built only after the names are stored, since the list needs them.
                setupBankAccountList()
            }

            override fun onRestError(error: DefaultRestError) {
                // The error's action goes back, and the onBackPressed override then sets the
                // result; with no adapter yet, that result is false.
                ErrorHandler.showError(getSelf(), error, NamedRunnable {
                    getSelf().onBackPressed()
                })
            }
        })
    }

    /**
     * The keyboard is hidden first, then the result is set before closing so the caller receives
     * it.
     */
    private fun saveAndClose(activity: ActivitySettingsEditBankAccounts, v: View) {
        FocusUtils.hideKeyboard(activity.getSelf(), v)
        activity.setAccountsResult()
        activity.closeScreen()
    }

    private fun setAccountsResult() {
        val dataIntent = Intent()
        // For example, closing before the banks load gives false; after that, the adapter's
        // updating flag decides.
        dataIntent.putExtra(ACCOUNTS_CHANGED_EXTRA, ::settingsBankAdapter.isInitialized && settingsBankAdapter.updating)
        setResult(Activity.RESULT_OK, dataIntent)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        // When the last account is gone, the screen is marked as changed and closes instead of
        // showing an empty list.
        if (StaticFileStore.getAgreementDetails().getAgreementBankAccounts().isEmpty())
        {
            settingsBankAdapter.updating = true
            setAccountsResult()
            closeScreen()
        }
        else {
            val agreementBankAccounts = StaticFileStore.getAgreementDetails().getAgreementBankAccounts()
            settingsBankAdapter.replaceBanks(agreementBankAccounts)
        }
    }

    override fun onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive the extra.
        setAccountsResult()
        super.onBackPressed()
    }
}
