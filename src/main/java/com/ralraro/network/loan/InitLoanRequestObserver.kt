package com.ralraro.network.loan

import app.network.api.model.ResponseWrapper
import app.network.error.ResponseObserver
import com.ralraro.response.loan.PutLoanRequest
import com.ralraro.response.loan.wso2.LoanGetPhonesResponseModelWSO2
import io.reactivex.SingleEmitter

/**
 * Second stage of loan initialisation: merges the phones response into the PutLoanRequest received
 * earlier.
 */
class InitLoanRequestObserver(
    private val firstHalfOfResponse: PutLoanRequest?,
    private val emitter: SingleEmitter<PutLoanRequest>
) : ResponseObserver<LoanGetPhonesResponseModelWSO2>() {
    override fun onSuccessResponse(response: ResponseWrapper<LoanGetPhonesResponseModelWSO2>) {
        // If the first half is null, the emitter is never completed, so the Single stays pending.
        firstHalfOfResponse?.let {
            // Null data throws here instead of emitting a value.
            emitter.onSuccess(response.data?.getRestResponse(it)!!)
        }
    }
}
