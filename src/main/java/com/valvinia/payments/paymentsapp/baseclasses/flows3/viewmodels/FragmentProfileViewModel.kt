/*
 * Supplies the profile screen with data: whether the name may be changed, the bank-name map, the
 * loan entitlement order, a styled greeting, permission checks and analytics reports. Network
 * calls through ApiClientFactory deliver their results in callbacks that write LiveData or shared
 * StaticFileStore state. canUpdateName failures go to errorData as ProfileRequestFailed, and bank
 * failures are only logged. canUpdateName and welcomeText read agreement details, and welcomeText
 * also reads mutual texts, from StaticFileStore, so those must be loaded before either is used.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.paymentsapp.repository.PaymentGateway
import com.valvinia.payments.paymentsapp.entities.server.response.BanksResponse
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentsListResponse
import com.valvinia.payments.paymentsapp.entities.server.response.updatename.CanUpdateNameResponse
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request.EntitlementLoanOrderRequest
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request.NavigationButton
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.dynatrace.android.agent.Dynatrace
import kotlinx.coroutines.Dispatchers

class FragmentProfileViewModel  : ViewModel(){

    /**
     * Starts false, so an observer sees the option as disabled until a response arrives.
     */
    private val canUpdateNameData: MutableLiveData<Boolean> by lazy {MutableLiveData<Boolean>().apply { value = false }}

    private val drawables: MutableLiveData<ArrayList<Drawable>> by lazy {MutableLiveData<ArrayList<Drawable>>()}

    val paymentGateway = PaymentGateway()

    private val errorData: MutableLiveData<ProfileEvent> by lazy {MutableLiveData<ProfileEvent>()}

    private val updateAllowed: MutableLiveData<Boolean> by lazy {MutableLiveData<Boolean>().apply { value = false }}

    private val consentsData: MutableLiveData<ConsentsListResponse> by lazy {MutableLiveData<ConsentsListResponse>()}
    val consents : MutableLiveData<ConsentsListResponse> by lazy { consentsData }

    /**
     * Each call sends a new request but returns the same LiveData, so an observer sees false or
     * the last result first, then the new answer.
     */
    fun canUpdateName() : LiveData<Boolean> {
        ApiClientFactory.getExtendedClient().canUpdateName(StaticFileStore.getAgreementDetails().agreementSerialId,
            StaticFileStore.getAgreementDetails().deviceId)
            .enqueue(object : NetworkCallback<CanUpdateNameResponse?>() {
                override fun onRestError(e: DefaultRestError?) {
                    errorData.value = ProfileEvent.ProfileRequestFailed(e)
                }

                override fun onData(response: CanUpdateNameResponse?) {
                    // Only an updateEnablingSwitch of 1 enables renaming; a null response or any
                    // other value, such as 0 or 2, gives false.
                    canUpdateNameData.value = response?.updateEnablingSwitch == 1
                }
            })
        return canUpdateNameData
    }

    fun fetchBanks() {
        ApiClientFactory.getExtendedClient().getBanks().enqueue(object : NetworkCallback<BanksResponse>() {
            override fun onRestError(error: DefaultRestError) {
                // On failure the shared bank map keeps whatever it held before.
                Log.d("Tag", "checkGetBanks_onFailure")
            }

            override fun onData(banksList: BanksResponse) {
                // Clearing first drops banks missing from the new response; if two entries share a
                // bank number, the later name wins.
                StaticFileStore.getBankNumberStringMap().clear()
                for (bank in banksList.banksList) {
                    StaticFileStore.getBankNumberStringMap()[bank.bankNumber] = bank.bankName
                }
            }
        })
    }

    /**
     * Each call creates a new LiveData whose block runs on the IO dispatcher once it is observed,
     * emitting the single gateway result.
     */
    fun getEntitlementLoanOrder() = liveData(Dispatchers.IO){
        val request = EntitlementLoanOrderRequest(NavigationButton.Profile().profileButton)

        emit(paymentGateway.requestLoanEntitlementOrder(request))
    }

    // The greeting part is shown in the light font at a smaller size
    val welcomeText : SpannableString
    get() {
            // The three parts are joined by single spaces: greeting, first name, last name.
            val welcomeMessage = String.format(
                "%s %s %s",
                DateFormatter.formatGreeting(StaticFileStore.getMutual().welcomeMessages),
                StaticFileStore.getAgreementDetails().partyFirstName,
                StaticFileStore.getAgreementDetails().partyLastName
            )
                val spannableString = SpannableString(welcomeMessage)
                // The span runs from 0 to the greeting's length: for a 12-character greeting it
                // covers characters 0 to 11 and leaves the names unstyled.
                spannableString.setSpan(
                    TypefaceSpan("fonts/branotecBitLight.ttf"),
                    0,
                    DateFormatter.formatGreeting(StaticFileStore.getMutual().welcomeMessages).length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The 14 is in density-independent pixels because the second argument is true; it
                // covers the same greeting range.
                spannableString.setSpan(
                    AbsoluteSizeSpan(14, true),
                    0,
                    DateFormatter.formatGreeting(StaticFileStore.getMutual().welcomeMessages).length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

        return spannableString
        }

    fun hasUserPermission(type: UserPermissionsType) : Boolean{
        return StaticFileStore.hasUserPermission(type)
    }

    /**
     * Entering and at once leaving the action records a Dynatrace user action named by report,
     * with no work timed inside it.
     */
    fun reportAction(report: String){Dynatrace.enterAction(report).leaveAction()}

    /** The loan offer text shown before the loan flow starts (the profile's counterpart of HomeViewModel.setLoanPopupText). */
    var loanMessage: String? = null
        /**
         * Only showLoanMessage writes this value.
         */
        private set

    fun showLoanMessage(text: String) {
        loanMessage = text
    }

    /**
     * A sealed hierarchy lets observers handle every event in an exhaustive when; it has one
     * subtype.
     */
    sealed class ProfileEvent(private val error: DefaultRestError?) {
        class ProfileRequestFailed(error: DefaultRestError?) : ProfileEvent(error)
    }
}
