package com.ralraro.network.loan

import com.ralraro.response.common.ChanaConsentTypeResponse
import app.network.error.ErrorHandlingObserver
import io.reactivex.SingleEmitter

//Only for Moment loan
class MomentConsentTypeResultObserver(private val emitter: SingleEmitter<ChanaConsentTypeResponse>) :
    ErrorHandlingObserver<ChanaConsentTypeResponse>() {

    /**
     * Calls the base handler first, then completes the moment-loan caller's Single.
     */
    override fun onSuccessResponse(response: ChanaConsentTypeResponse) {
        super.onSuccessResponse(response)
        emitter.onSuccess(response)
    }

    /**
     * Calls the base handler first, then fails the moment-loan caller's Single with the error.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        emitter.onError(e)
    }
}
