/*
 * Adapts ErrorHandlingObserver to a SingleEmitter: a consent-type response is emitted after the
 * base success handling, and a business block fails the emitter with that exception.
 */
package com.ralraro.network.request

import com.ralraro.response.common.ChanaConsentTypeResponse

import app.network.error.BusinessException
import app.network.error.ErrorHandlingObserver

import io.reactivex.SingleEmitter

class ConsentTypeObserver(private val emitter: SingleEmitter<ChanaConsentTypeResponse>) :
    ErrorHandlingObserver<ChanaConsentTypeResponse>() {

    override fun onSuccessResponse(response: ChanaConsentTypeResponse) {
        super.onSuccessResponse(response)
        emitter.onSuccess(response)
    }

    override fun onBusinessBlock(e: BusinessException) {
        emitter.onError(e)
    }
}
