/*
 * Runs the add-card and payment-URL requests for a pin code. Each method builds a body from
 * mPinCode, enqueues the call and returns its LiveData at once, before any response arrives. A
 * success writes into that method's LiveData, while a REST error goes to the shared State from
 * BaseViewModel, so callers must observe getState as well.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.valvinia.payments.paymentsapp.creditcard.model.network.request.AddCreditCardBody
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.GetUrlRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.url.GetUrlOutPutData
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback

class AddCreditCardViewModel(private val mPinCode: String) : BaseViewModel() {

    /**
     * Created once on first use, so repeated calls return the same LiveData, and each new response
     * replaces the earlier value.
     */
    protected val urlLiveData: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
    protected val booleanLiveData: MutableLiveData<Boolean?> by lazy { MutableLiveData<Boolean?>() }

    override fun requestAddCard(): LiveData<Boolean?> {
        val body = AddCreditCardBody(mCurrentPassword = mPinCode)
        ApiClientFactory.getExtendedClient().addCreditCard(body)
            .enqueue(object : NetworkCallback<DefaultRestEntity>() {
                public override fun onData(entity: DefaultRestEntity) {
                    // Any successful response publishes false; the entity itself is not read.
                    booleanLiveData.setValue(false)
                }

                public override fun onRestError(error: DefaultRestError?) {
                    getMutableState().setValue(State.CardError(error = error))
                }
            })

        return booleanLiveData
    }

    override fun requestPaymentUrl(): LiveData<String?> {
        val body = GetUrlRequest(mPinCode)
        ApiClientFactory.getExtendedClient().getUrl(body)
            .enqueue(object : NetworkCallback<GetUrlOutPutData>() {
                public override fun onData(urlObject: GetUrlOutPutData) {
                    // Publishes the payment page address taken from the response.
                    urlLiveData.setValue((urlObject.paymentPageURLAddress))
                }

                public override fun onRestError(error: DefaultRestError?) {
                    getMutableState().setValue(State.UrlError(error = error))
                }
            })

        return this.urlLiveData
    }
}
