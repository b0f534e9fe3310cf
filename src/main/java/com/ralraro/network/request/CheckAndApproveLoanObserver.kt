/*
 * Turns an approve response into a Single of CheckLoanResponse: any legal document URL is stored
 * in LoanRequestNetworkManager, and the approve data is merged into its shared checkLoanResponse,
 * which is then emitted.
 */
package com.ralraro.network.request

import com.ralraro.response.loan.CheckLoanResponse
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2NewLobby

import app.network.api.model.ResponseWrapper
import app.network.error.ResponseObserver

import io.reactivex.SingleEmitter

class CheckAndApproveLoanObserver(
    private val emitter: SingleEmitter<CheckLoanResponse>
) : ResponseObserver<LoanApproveResponseModelWSO2NewLobby>() {
    override fun onSuccessResponse(response: ResponseWrapper<LoanApproveResponseModelWSO2NewLobby>) {
        if (response.data?.legalDocURL != null) {
            LoanRequestNetworkManager.ndlAgreementUrl = response.data?.legalDocURL!!
        }
        response.data?.getApproveRestResponse(response, LoanRequestNetworkManager.checkLoanResponse)
        // The shared object is emitted even when data is null; it then goes out unchanged.
        emitter.onSuccess(LoanRequestNetworkManager.checkLoanResponse)
    }
}
