/*
 * Requests a loan entitlement order by sending the EntitlementLoanOrderRequest held since
 * construction to the main API client.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request.EntitlementLoanOrderRequest
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanEntitlementOrderResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

internal class EntitlementLoanOrderCall(private val request: EntitlementLoanOrderRequest){

    /**
     * Invoking twice sends the held request twice; a different order needs a new instance.
     */
    suspend operator fun invoke() : Response<LoanEntitlementOrderResponse> {

        val service = ApiClientFactory.getMainClient()
        return service.requestLoanEntitlementOrder(request)
    }

}
