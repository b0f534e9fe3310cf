/*
 * Holds the bank list shown on an add-bank-account screen and the bank the user picked, and starts
 * the server calls for branch checks and account creation. Banks come from the shared
 * StaticFileStore map when it has entries, otherwise from a getBanks network call that refills
 * that map. The full list is kept in unfilteredBankList, and filterBanks publishes subsets of it
 * to bankList. Branch validation and account creation read the selected bank, so selectBank must
 * run before them or they emit nothing.
 */
package com.valvinia.payments.paymentsapp.addaccount

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.features.addaccount.searchbank.model.Bank
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.BanksResponse
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.GetBranchDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.faq.ShimmerType
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.repository.PaymentGateway
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import kotlinx.coroutines.Dispatchers

class AddBankAccountViewModel(
    val repository: AccountRepository,
    val password: String,
    private val context: Context
) : ViewModel() {


    /**
     * The backing value is created lazily and exposed read-only by selectedBank; it has no value
     * until selectBank runs.
     */
    private val mutableSelectedBank: MutableLiveData<Bank> by lazy { MutableLiveData<Bank>() }
    val selectedBank: LiveData<Bank> = mutableSelectedBank


    private val mutableBankList: MutableLiveData<List<AdapterItem>> by lazy { MutableLiveData<List<AdapterItem>>() }
    val bankList: LiveData<List<AdapterItem>> = mutableBankList

    /**
     * Assigned in init when the cache has entries, otherwise in onData; filterBanks before that
     * does nothing.
     */
    private lateinit var unfilteredBankList: List<Bank>

    init {

        // onData clears and refills this same map object, so a successful fetch also seeds the
        // cache for later instances.
        val stringCache = StaticFileStore.getBankNumberStringMap()

        when {
            // No cached banks yet: show placeholders and fetch the list
            stringCache == null || stringCache?.isEmpty() ?: false -> {
                mutableBankList.value = ShimmerType.BankAccount.createPlaceholders()
                loadBanks()
            }
            else -> {
                mutableBankList.value = StaticFileStore.getBankNumberStringMap().map { Bank(it.value, it.key) }
                // The published list is cast back to Bank items to keep an unfiltered copy; if the
                // cast fails, the copy is empty and filtering shows nothing.
                unfilteredBankList = (mutableBankList.value as? List<Bank>) ?: ArrayList()
            }
        }
    }

    private fun loadBanks() {
        val client = ApiClientFactory.getExtendedClient()
        val call = client.getBanks()
        call.enqueue(object : NetworkCallback<BanksResponse?>() {
            // On a REST error only a dismissable dialog appears; the placeholders stay and
            // unfilteredBankList stays unset, so filterBanks keeps doing nothing.
            override fun onRestError(error: DefaultRestError) {
                DialogFactory.createNewStyleDialog(context,
                        R.drawable.ic_saddog_bitgov_error,
                        PaymentsApp.getInstance()?.getString(R.string.bitgov_qr_error_popup_header),
                        null,
                        null,
                        DialogButton(PaymentsApp.getInstance()?.getString(R.string.bitgov_qr_error_popup_btn_text)) { dialog, _ ->
                            dialog?.dismiss()
                        }, null, false


                ).show()
            }

            override fun onData(response: BanksResponse?) {
                // The cache is emptied before it is refilled so that banks missing from the new
                // response do not linger; each entry is keyed by bank number.
                StaticFileStore.getBankNumberStringMap().clear()
                val list = response?.getBanksList()?.map {
                    StaticFileStore.getBankNumberStringMap()[it.bankNumber] = it.bankName
                    Bank(name = it.bankName, number = it.bankNumber)
                }
                // A null response or a null bank list yields an empty list, which replaces the
                // placeholders.
                unfilteredBankList = list ?: ArrayList()
                mutableBankList.value = unfilteredBankList
            }
        })
    }

    fun validateBranchNumber(branchNumber: String): LiveData<ApiResult<GetBranchDetailsResponse>> {
        return liveData(Dispatchers.IO) {
            // With no selected bank the block returns without emitting, so the observer never
            // receives a result.
            val bankNumber = selectedBank.value?.number ?: return@liveData
            emit(repository.fetchBranchDetails(bankNumber.toString(), branchNumber))
        }
    }

    fun logEvent(pageName: String?, eventDetails: String?) {
        ActionEvents.trackPageBack(pageName, eventDetails)
    }

    fun logUserEvent(pageName: String?, eventDetails: String?) {
        AbandonmentEvents.trackAbandonment(eventDetails, pageName)
    }

    fun addBankAccount(branchNumber: Int, accountNumber: Int): LiveData<ApiResult<DefaultRestEntity>> {
        return liveData(Dispatchers.IO) {
            // This uses the same guard as branch validation, and the password given to the
            // constructor is sent with every add request.
            val bankNumber = selectedBank.value?.number ?: return@liveData
            emit(repository.addP2PAccount(bankNumber, branchNumber, accountNumber, password))
        }
    }

    fun reloadAgreement(): LiveData<ApiResult<AgreementDetailsResponse>> = liveData(Dispatchers.IO) {
        // A new gateway is created on each call, and its result is emitted from the IO dispatcher.
        val paymentGateway = PaymentGateway()
        emit(paymentGateway.getAgreementDetails("", ""))
    }

    fun trackScreen(popupHeader: String?) {
         ActionEvents.trackPopUpAction(popupHeader)
    }

    fun trackScreenView(screenName: String, activity: Activity) {
        ScreenAnalytics.trackScreen(screenName, activity)
    }

    fun logEventDetails(pageName: String?, popupHeader: String?) {
        ActionEvents.trackActionWithPage(pageName, popupHeader)
    }


    fun filterBanks(text: String) {
        if (!::unfilteredBankList.isInitialized) return
        if (text.isEmpty()) {
            mutableBankList.value = unfilteredBankList
            return
        }
        // Matching is a case-sensitive substring test: "ank" keeps "Bank A", but "ANK" keeps
        // nothing.
        mutableBankList.value = unfilteredBankList.filter { it.name.contains(text) }
    }

    fun selectBank(bank: Bank?) {
        mutableSelectedBank.value = bank
    }

    fun hasValidSelectedBank(): Boolean {
        val bank = selectedBank.value
        // Only a bank whose isPrimary is true counts as invalid; no selection, or an isPrimary of
        // false or null, returns true.
        return !(bank?.isPrimary ?: false)
    }


}
