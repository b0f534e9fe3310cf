/*
 * Supplies the data for the final-pay screen. The implementation sends its stored request and
 * password through a new RestDataProvider with a BitgovPayMapper and returns that ApiResult
 * unchanged.
 */
package com.valvinia.payments.paymentsapp.finalpay

import com.valvinia.payments.paymentsapp.bitgov.BitgovPayMapper
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovPayRequest
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider

interface FinalPayRepository {

    suspend fun fetch() : ApiResult<GenericDataModel>


    class FinalPayRepositoryImpl(val request: BitgovPayRequest,
        val password: String) : FinalPayRepository {

        override suspend fun fetch(): ApiResult<GenericDataModel> {
            // A fresh provider is built on every call and nothing is cached, so each fetch sends
            // the request again.
            with(RestDataProvider()) {
                return sendBitgovPaymentRequest(request, password, BitgovPayMapper())
            }
        }
    }
}
