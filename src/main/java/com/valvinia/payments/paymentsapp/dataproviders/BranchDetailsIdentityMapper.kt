/*
 * Satisfies the Transformer contract for GetBranchDetailsResponse, matching the mapper parameter
 * that RequestExecutor.execute takes.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.GetBranchDetailsResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer

/**
 * Passes the branch details response through unchanged.
 */
internal class BranchDetailsIdentityMapper : Transformer<GetBranchDetailsResponse, GetBranchDetailsResponse> {

    /**
     * Returns the same instance, not a copy, so both references share state.
     */
    override fun transform(from: GetBranchDetailsResponse): GetBranchDetailsResponse {
        return from
    }

}
