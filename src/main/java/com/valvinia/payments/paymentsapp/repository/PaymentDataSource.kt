/*
 * Supplies a payment screen's data from one of two sources, each mapping its result to a
 * GenericDataModel in loadDetails and exposing a follow-up order call in loadOrder. Every call
 * constructs a fresh RestDataProvider and mapper, so the data sources keep no state beyond their
 * constructor arguments.
 */
package com.valvinia.payments.paymentsapp.repository

import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate.DirectMandateAndOrBitcomResponse
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovRetrievalRequest
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectMandateItemsMapper
import com.valvinia.payments.paymentsapp.bitgov.BitBillsMapper
import com.valvinia.payments.paymentsapp.list.GenericDataModel
import com.valvinia.payments.paymentsapp.network.api.ApiResult

sealed interface PaymentDataSource {
    suspend fun loadDetails(): ApiResult<GenericDataModel>
    suspend fun loadOrder(): ApiResult<DefaultRestEntity>

    /**
     * Fetches bill details over the network on every call, using the retrieval request given at
     * construction and mapping the reply with BitBillsMapper.
     */
    class BitgovBillDataSource(val request: BitgovRetrievalRequest) : PaymentDataSource {
        override suspend fun loadDetails(): ApiResult<GenericDataModel> =
            RestDataProvider().getBitBills(request, BitBillsMapper())

        override suspend fun loadOrder(): ApiResult<DefaultRestEntity> {
            TODO("Not yet implemented")
        }

    }

    /**
     * The identifiers are var, so callers may change them; each load reads whatever values are
     * current at call time.
     */
    class DirectDebitOrderDataSource(var orderId: String,
                                     var orderTransactionID: String,
                                     val order: DirectMandateAndOrBitcomResponse?) :
        PaymentDataSource {
        /**
         * A passed-in order is mapped directly and always yields Success, with no network call and
         * so no Error result.
         */
        override suspend fun loadDetails(): ApiResult<GenericDataModel> {
            // The order is fetched from the server only when none was passed in
            return if (order == null) {
                RestDataProvider().getDirectMandateAndOrBitcom(
                    orderId,
                    orderTransactionID,
                    DirectMandateItemsMapper()
                )
            } else ApiResult.Success(DirectMandateItemsMapper().transform(order))
        }

        /**
         * Uses the same orderId and orderTransactionID as loadDetails, read afresh on each call.
         */
        override suspend fun loadOrder(): ApiResult<DefaultRestEntity> {
            return RestDataProvider().updatePendingBillStatus(orderId, orderTransactionID)
        }
    }

}
