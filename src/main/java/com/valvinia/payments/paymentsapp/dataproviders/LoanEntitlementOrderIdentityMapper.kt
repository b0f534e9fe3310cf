/*
 * Gives LoanEntitlementOrderResponse a Transformer whose output type equals its input, matching
 * the mapper argument of RequestExecutor.execute.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanEntitlementOrderResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

/**
 * Passes the loan entitlement order response through unchanged.
 */
internal class LoanEntitlementOrderIdentityMapper : Transformer<LoanEntitlementOrderResponse, LoanEntitlementOrderResponse> {

    /**
     * The same instance comes back, not a copy.
     */
    override fun transform(from: LoanEntitlementOrderResponse): LoanEntitlementOrderResponse {
        return from
    }

}
