/*
 * Chains a consent-type lookup after a preceding call succeeds. The stored amount, product and
 * action code are passed to getConsentType, and MomentConsentTypeResultObserver forwards its
 * result or error to the emitter.
 */
package com.ralraro.network.loan

import com.ralraro.network.leagalInforamtionLoan.ChanaNetworkManager
import com.ralraro.response.common.ChanaConsentTypeResponse
import app.network.error.ErrorHandlingObserver
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

//Only for Moment loan
class MomentConsentTypeRequestObserver(
    private val requestedCreditAmount: String,
    private val creditProductId: String,
    private val creditActionTypeCode: String,
    private val emitter: SingleEmitter<ChanaConsentTypeResponse>
) :
    ErrorHandlingObserver<Any>() {

    /**
     * The incoming response is not read; its arrival only triggers the lookup.
     */
    override fun onSuccessResponse(response: Any) {
        super.onSuccessResponse(response)
        ChanaNetworkManager.getConsentType(
            requestedCreditAmount,
            creditProductId,
            creditActionTypeCode
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(MomentConsentTypeResultObserver(emitter))
    }
}
