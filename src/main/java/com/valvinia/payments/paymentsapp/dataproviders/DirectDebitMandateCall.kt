/*
 * Fetches the direct debit mandate list from the main API client, returning the raw Retrofit
 * Response for the caller to check.
 */
package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.directdebitmandate.DirectDebitMandateListResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import retrofit2.Response

internal class DirectDebitMandateCall() {

    suspend operator fun invoke() : Response<DirectDebitMandateListResponse> {

        val service = ApiClientFactory.getMainClient()

        return service.getDirectDebitMandateList()
    }
}
