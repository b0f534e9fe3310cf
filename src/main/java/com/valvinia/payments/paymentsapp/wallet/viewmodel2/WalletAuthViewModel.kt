/*
 * Runs the add-card and payment-URL requests with session tokens: token2 goes into the
 * wallet-checked add-card body and token1 into the authenticated URL body. Each method enqueues
 * its call and returns its LiveData immediately. A success writes to that LiveData, while a REST
 * error writes to the shared State from BaseViewModel, so the returned LiveData gets no value on
 * error.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.valvinia.payments.paymentsapp.entities.server.request.wallet.AddCreditCardWithWalletCheckBody
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.GetUrlWithAuthenticateBody
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.url.GetUrlOutPutData
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.AddCreditCardWithWalletCheckResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback

class WalletAuthViewModel(private val token1: String, private val token2: String) : BaseViewModel() {

    /**
     * Created lazily once, so every call returns the same LiveData.
     */
    protected val urlLiveData: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
    protected val booleanLiveData: MutableLiveData<Boolean?> by lazy { MutableLiveData<Boolean?>() }

    override fun requestAddCard(): LiveData<Boolean?> {
        val body = AddCreditCardWithWalletCheckBody("", sessionToken = token2)
        ApiClientFactory.getExtendedClient().addCreditCardWithWalletCheck(body)
            .enqueue(object : NetworkCallback<AddCreditCardWithWalletCheckResponse?>() {
                public override fun onData(response: AddCreditCardWithWalletCheckResponse?) {
                    // Publishes whether the response allows a card switch, or null when the
                    // response itself is null.
                    booleanLiveData.setValue((response?.getWalletAllowedCardSwitch()))

                }

                public override fun onRestError(error: DefaultRestError?) {
                    getMutableState().setValue(State.CardError(error = error))
                }
            })


        return booleanLiveData
    }

    override fun requestPaymentUrl(): LiveData<String?> {
        val body = GetUrlWithAuthenticateBody(sessionToken = token1)
        ApiClientFactory.getExtendedClient().getUrlWithAuthentication(body)
            .enqueue(object : NetworkCallback<GetUrlOutPutData?>() {
                public override fun onData(data: GetUrlOutPutData?) {
                    // A null response yields a null URL rather than an error state.
                    urlLiveData.setValue((data?.paymentPageURLAddress))
                }

                public override fun onRestError(error: DefaultRestError?) {
                    // UrlError sets this failure apart from the add-card CardError on the same
                    // stream.
                    getMutableState().setValue(State.UrlError(error = error))
                }
            })


        return this.urlLiveData
    }
}
