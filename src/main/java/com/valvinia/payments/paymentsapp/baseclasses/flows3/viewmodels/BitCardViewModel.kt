/*
 * Asks the server for the user's Bitcard state and publishes the outcome through read-only
 * LiveData. fetchBitCardState builds its request from the agreement serial id in StaticFileStore
 * and the session token, so agreement details must be loaded first. A successfully-created status
 * is not published as state: the agreement details are fetched again, stored in StaticFileStore,
 * and then flag turns true. A failure of either request goes to bitCardErrors, tagged with the
 * request that failed.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitcardLoadingFragment.BitcardStatusCode
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.bitcard.BitCardStateResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class BitCardViewModel : ViewModel(){

    /**
     * Only this class writes the mutable holder; observers get the read-only bitCardState view of
     * the same object.
     */
    private val stateData: MutableLiveData<BitCardStateResponse> by lazy {MutableLiveData<BitCardStateResponse>()}
    val bitCardState : LiveData<BitCardStateResponse> by lazy { stateData }

    private val errorData: MutableLiveData<BitCardErrorModel> by lazy {MutableLiveData<BitCardErrorModel>()}
    val bitCardErrors : LiveData<BitCardErrorModel> by lazy { errorData }

    /**
     * Starts false so observers get a defined first value; only a successful agreement reload sets
     * it to true.
     */
    private val flagData: MutableLiveData<Boolean> by lazy {MutableLiveData<Boolean>().apply { value = false }}
    val flag : LiveData<Boolean>
        get() = flagData

    /**
     * Called only from the created-card branch of fetchBitCardState.
     */
    private fun fetchAgreement(){
        ApiClientFactory.getExtendedClient().getAgreementDetails("","")
            .enqueue(object : NetworkCallback<AgreementDetailsResponse>(){
                override fun onRestError(error: DefaultRestError) {
                    errorData.value = BitCardErrorModel(ErrorEvent.AGREEMENT,error)
                }

                override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                    // The details are stored before flag changes, so an observer reacting to true
                    // reads the new details.
                    StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                    flagData.value = true
                }
            })
    }

    fun fetchBitCardState(deviceId: String){
        ApiClientFactory.getExtendedClient().getBitcardState(StaticFileStore.getAgreementDetails().agreementSerialId,PaymentsApp.getSessionToken(),deviceId)
            .enqueue(object : NetworkCallback<BitCardStateResponse>(){
                override fun onRestError(error: DefaultRestError) {
                    errorData.value = BitCardErrorModel(ErrorEvent.STATE,error)
                }

                override fun onData(result: BitCardStateResponse) {
                    // A freshly created card needs the agreement details reloaded
                    if (BitcardStatusCode.fromStatusCode(result.getStatusCode()) == BitcardStatusCode.BITCARD_WAS_SUCCESSFULLY_CREATED)
                        // In this branch stateData keeps its old value, so the UI learns of the
                        // new card only through flag.
                        fetchAgreement()
                    else
                        stateData.value = result
                }
            })
    }

    enum class ErrorEvent{
        STATE,
        AGREEMENT
    }

    /**
     * errorEvent tells the observer which of the two requests failed.
     */
    data class BitCardErrorModel(val errorEvent: ErrorEvent,val errorData: DefaultRestError?)
}
