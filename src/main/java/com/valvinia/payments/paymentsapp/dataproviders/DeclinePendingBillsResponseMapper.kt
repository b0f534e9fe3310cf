/*
 * Passes a DeclinePendingBillsResponse through unchanged, meeting the Transformer contract so
 * callers that expect a mapper can take the response as is.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.DeclinePendingBillsResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

class DeclinePendingBillsResponseMapper : Transformer<DeclinePendingBillsResponse, DeclinePendingBillsResponse> {
    override fun transform(from: DeclinePendingBillsResponse): DeclinePendingBillsResponse {
        return from
    }
}
