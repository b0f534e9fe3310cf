/*
 * Fills a Transformer slot for PayDebitBizEventResponse, such as the mapper argument of
 * RequestExecutor.execute, without converting anything.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.bitcom.PayDebitBizEventResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

/**
 * Passes the pay debit business event response through unchanged.
 */
internal class PayDebitBizEventIdentityMapper : Transformer<PayDebitBizEventResponse, PayDebitBizEventResponse> {

    /**
     * The caller gets back the same object, not a copy.
     */
    override fun transform(from: PayDebitBizEventResponse): PayDebitBizEventResponse {
        return from
    }

}
