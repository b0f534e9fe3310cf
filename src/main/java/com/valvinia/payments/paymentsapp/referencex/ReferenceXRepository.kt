/*
 * Supplies the data for the reference screen. The implementation sends its stored request through
 * a new RestDataProvider with a BitcomRequestMapper and returns that ApiResult unchanged.
 */
package com.valvinia.payments.paymentsapp.referencex

import com.valvinia.payments.paymentsapp.features.bitcom.BitcomRequestMapper
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import com.valvinia.payments.paymentsapp.modules.genericModules.genericReferenceX.datamodels.ReferenceXRequest
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider

interface ReferenceXRepository {

    suspend fun fetch() : ApiResult<GenericDataModel>


    class ReferenceXRepositoryImpl(val request: ReferenceXRequest) : ReferenceXRepository {

        override suspend fun fetch(): ApiResult<GenericDataModel> {
            // A new provider is created per call and nothing is kept between calls, so every fetch
            // repeats the network request.
            with(RestDataProvider()) {
                return sendReferenceXRequest(request, BitcomRequestMapper())
            }
        }
    }
}
