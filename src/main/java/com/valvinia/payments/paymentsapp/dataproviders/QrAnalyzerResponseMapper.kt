/*
 * Returns the QrAnalyzerResponse unchanged, so this Transformer step does no mapping between the
 * network model and its consumers.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.scanQr.dataModels.QrAnalyzerResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

class QrAnalyzerResponseMapper : Transformer<QrAnalyzerResponse, QrAnalyzerResponse> {
    override fun transform(from: QrAnalyzerResponse): QrAnalyzerResponse {
        return from
    }
}
