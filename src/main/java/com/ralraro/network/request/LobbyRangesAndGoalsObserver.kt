/*
 * Adapts ErrorHandlingObserver to a SingleEmitter of ranges and goals: after the base success
 * handling the response is emitted, and a business block fails the emitter with that exception.
 */
package com.ralraro.network.request

import com.ralraro.response.loan.RangesAndGoalsResponse

import app.network.error.BusinessException
import app.network.error.ErrorHandlingObserver

import io.reactivex.SingleEmitter

class LobbyRangesAndGoalsObserver(private val emitter: SingleEmitter<RangesAndGoalsResponse>)  : ErrorHandlingObserver<RangesAndGoalsResponse>() {


    override fun onBusinessBlock(e: BusinessException) {
        emitter.onError(e)
    }

    override fun onSuccessResponse(response: RangesAndGoalsResponse) {
        super.onSuccessResponse(response)
        emitter.onSuccess(response)
    }
}
