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
        // If the first half is null, the emitter is completed with an error.
        firstHalfOfResponse?.let {
            // Null data completes the emitter with an error.
            response.data?.getRestResponse(it)?.let { merged -> emitter.onSuccess(merged) }
                ?: emitter.onError(IllegalStateException("No phone numbers data"))
        } ?: emitter.onError(IllegalStateException("First half of loan response is missing"))
    }
}
