package com.valvinia.payments.paymentsapp.dataproviders

import com.valvinia.payments.paymentsapp.entities.server.response.directdebitmandate.DirectDebitMandateListResponse
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import y2.r

internal class DirectDebitMandateCall() {

    /**
     * Takes no parameters, so the server alone decides which mandates the list holds.
     */
    suspend operator fun invoke() : r<DirectDebitMandateListResponse> {

        val service = ApiClientFactory.mainClient

        return service.getDirectDebitMandateList()
    }
}
