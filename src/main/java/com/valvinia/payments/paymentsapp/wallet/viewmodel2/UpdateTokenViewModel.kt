/*
 * Runs the post-registration token update and reports the outcome through one shared LiveData of
 * Booleans. updateWalletToken sends the update request only when walletServiceId is null or empty.
 * If that succeeds and updateCardForSuccess is set, it goes on to fetch agreement details through
 * sendTokenUpdate, whose private listener maps the outcome to true or false. A rest error from
 * either request sets false, and each success path sets true. The same LiveData instance is
 * returned on every call, so a later call overwrites an earlier call's result.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel2

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.UpdateTokenAfterWalletRegistrationBody
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.utils.DeviceIdUtils
import com.valvinia.payments.paymentsapp.utils.executeWithRetry

class UpdateTokenViewModel : ViewModel() {
    data class UpdateTokenAfterWalletRegistrationModel(val paymentMeanSerialId: String?, val updateCardForSuccess: Boolean)

    private interface UpdateTokenListener {
        fun onTokenUpdated()
        fun onTokenUpdateFailed()
    }

    /**
     * Created lazily once per view model; every updateWalletToken call writes into this instance
     * and returns it.
     */
    val loadingLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * On data, stores the agreement details in StaticFileStore and calls onTokenUpdated; a rest
     * error skips the store and calls onTokenUpdateFailed.
     */
    private fun sendTokenUpdate(deviceID: String, listener: UpdateTokenListener) {
        val updateTokenCallback = object : NetworkCallback<AgreementDetailsResponse>() {
            override fun onRestError(restError: DefaultRestError?) {
                listener.onTokenUpdateFailed()
            }

            override fun onData(data: AgreementDetailsResponse?) {
                // Stored before signalling success, so observers reacting to true can read the new
                // details.
                StaticFileStore.setAgreementDetails(data)
                listener.onTokenUpdated()
            }
        }

        ApiClientFactory.getExtendedClient().getAgreementDetails("", "")
            .enqueue(updateTokenCallback)
    }

    fun updateWalletToken(context: Context, walletServiceId: String?, updateCardForSuccess: Boolean): LiveData<Boolean> {
        walletServiceId.let {
            // Example: a null or empty id triggers the request, while any other id such as "w1"
            // sets true at once with no network call.
            if(it.isNullOrEmpty()) {
                executeWithRetry(
                    ApiClientFactory.getExtendedClient().updateTokenAfterWalletRegistration(
                        UpdateTokenAfterWalletRegistrationBody(updateCardForSuccess)
                    ),
                    object : NetworkCallback<DefaultRestEntity>() {
                        override fun onRestError(restError: DefaultRestError?) {
                            // Sets false and ends the flow; the agreement-details request is never
                            // made.
                            loadingLiveData.value = false
                        }

                        override fun onData(entity: DefaultRestEntity?) {
                            // When false, the first request's success alone sets true. When true,
                            // the result waits on the agreement-details request.
                            if (updateCardForSuccess) {
                                // The device id is read only on this branch and handed to
                                // sendTokenUpdate.
                                val deviceId = DeviceIdUtils.getDeviceId(context)

                                val tokenUpdateListener = object : UpdateTokenListener {
                                    override fun onTokenUpdated() {
                                        loadingLiveData.value = true
                                    }

                                    override fun onTokenUpdateFailed() {
                                        loadingLiveData.value = false
                                    }
                                }

                                sendTokenUpdate(deviceId, tokenUpdateListener)
                            } else {
                                loadingLiveData.value = true
                            }
                        }
                    }, 3
                )
            } else {
                loadingLiveData.value = true
            }
        }

        // Returned immediately. For a non-empty id the value is already set; on the network paths
        // it arrives later from a callback.
        return loadingLiveData
    }
}
