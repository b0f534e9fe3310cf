/*
 * Fetches the terms page through the static file API and publishes the final request URL, not the
 * response body, to getTermsHtmlValue observers. A failed or empty response triggers another fetch
 * until the retry budget is spent. After that a crash report is sent, and closeEvent becomes true
 * if the context is an Activity that is not finishing. The budget belongs to the instance and is
 * never reset, so later calls return at once.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.utils.CrashReporter
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TermsViewModel : ViewModel() {

    private val stringValue: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    fun getTermsHtmlValue(): LiveData<String> {
        return stringValue
    }
    private val booleanValue: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val closeEvent: LiveData<Boolean>
        get() = booleanValue
    private val MAX_RETRIES = 3
    private var retriesLeft = MAX_RETRIES

    /**
     * The budget is decremented before the request is enqueued, so with MAX_RETRIES at 3 at most
     * three requests go out: the first call plus two retries. A call made with no budget left
     * sends nothing and never updates either LiveData.
     */
    fun fetchTerms(context: Context, finishActivityOnFailure: Boolean) {
        if (!hasRetriesLeft()) {
            return
        }
        retriesLeft--
        ApiClientFactory.getStaticFileApi().fetchUrl(StaticFileStore.mutual.settings.info.terms.termsSourceHTML)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // The URL of the request behind the raw response; null when there is none
                        // or the server answered with an error status
                        val htmlString = if (response.isSuccessful) response.raw().networkResponse()?.request()?.url()?.toString() else null

                        // A missing or empty URL is treated as unavailable.
                        if (!htmlString.isNullOrEmpty()) {
                            stringValue.value = htmlString
                        } else {
                            onFetchUnavailable(context, finishActivityOnFailure)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        onFetchUnavailable(context, finishActivityOnFailure)
                    }
                })
    }

    private fun hasRetriesLeft(): Boolean {
        return retriesLeft > 0
    }

    // Retries while attempts remain, otherwise reports the failure and signals the screen to close
    private fun onFetchUnavailable(context: Context, finishActivityOnFailure: Boolean) {
        // Example: after the third failure retriesLeft is 0, so no further fetch starts and the
        // failure is reported instead.
        if (hasRetriesLeft()) {
            fetchTerms(context, finishActivityOnFailure)
        } else {
            CrashReporter.dispatcher.report(CrashReporter.CrashType.TERMS)
            // Any other kind of context gets the crash report but no close signal.
            if (context is Activity && !context.isFinishing) {
                booleanValue.setValue(true)
            }
        }
    }
}
