/*
 * Gives callers one entry point for QR analysis, agreement lookup and loan entitlement orders,
 * each delegating to a new RestDataProvider per call, while loan order parameters come
 * synchronously from a new LoanOrderProvider. The class holds no fields, so its methods may be
 * called in any order.
 */
package com.valvinia.payments.paymentsapp.repository

import com.valvinia.payments.paymentsapp.dataproviders.LoanOrderProvider
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.entities.staticfile.LoanOrderParams
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request.EntitlementLoanOrderRequest
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanEntitlementOrderResponse
import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerRequest
import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerResponse
import com.valvinia.payments.paymentsapp.network.api.ApiResult

class PaymentGateway {

    suspend fun analyzeQr(request: QrAnalyzerRequest): ApiResult<QrAnalyzerResponse> =
        RestDataProvider().analyzeQr(request)

    suspend fun getAgreementDetails(phoneNumberPrefix: String, phoneNumber: String): ApiResult<AgreementDetailsResponse> =
        RestDataProvider().getAgreement(phoneNumberPrefix, phoneNumber)

    suspend fun requestLoanEntitlementOrder(request: EntitlementLoanOrderRequest): ApiResult<LoanEntitlementOrderResponse> =
        RestDataProvider().submitLoanEntitlementOrder(request)

    /**
     * Not a suspend function, unlike the others, so it can be called outside a coroutine.
     */
    fun getLoanOrderParams(): LoanOrderParams = LoanOrderProvider().getLoanOrderParams()
}
