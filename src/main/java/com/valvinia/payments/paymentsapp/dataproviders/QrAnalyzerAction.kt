package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerRequest
import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

/**
 * Sends the QR analyzer request as given; no session identifiers are attached.
 */
class QrAnalyzerAction(private val request: QrAnalyzerRequest) {
    suspend operator fun invoke(): Response<QrAnalyzerResponse> {
        // The result type Response carries the outcome of the call back to the caller.
        return ApiClientFactory.getMainClient().analyzeQr(request)
    }
}
