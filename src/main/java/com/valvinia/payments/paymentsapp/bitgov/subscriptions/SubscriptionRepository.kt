/*
 * Fetches and cancels subscriptions behind one interface with two implementations, one for Bitgov
 * pending payments and one for direct-debit mandates. Each method builds a fresh RestDataProvider
 * per call. Fetching passes a mapper that turns the server response into a
 * GenericSubscriptionDataModel. The fragment receives one implementation through its factory
 * method, so the same screen serves both sources.
 */
package com.valvinia.payments.paymentsapp.bitgov.subscriptions

import com.valvinia.payments.paymentsapp.bills.decline.SubscriptionsListMapper
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovDeletePendingPaymentRequest
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateListMapper
import com.valvinia.payments.paymentsapp.network.api.ApiResult

interface SubscriptionRepository {
    suspend fun fetchSubscriptions(): ApiResult<GenericSubscriptionDataModel>
    suspend fun deleteSubscription(unsubscribeParams: UnsubscribeParams): ApiResult<DefaultRestEntity>

    class BitgovSubscriptionRepository() : SubscriptionRepository {
        override suspend fun fetchSubscriptions(): ApiResult<GenericSubscriptionDataModel> {
            return RestDataProvider().getBitgovSubscriptions(SubscriptionsListMapper())
        }

        override suspend fun deleteSubscription(unsubscribeParams: UnsubscribeParams): ApiResult<DefaultRestEntity> {
            // Only the asset, payer and entity type codes from the params go into the Bitgov
            // delete request.
            val deleteRequest = unsubscribeParams.run {
                BitgovDeletePendingPaymentRequest(assetId, payerId, entityTypeCode)
            }
            return RestDataProvider().deleteBitgovPendingListItem(deleteRequest)
        }
    }

    class DdMandateSubscriptionRepository() : SubscriptionRepository {
        override suspend fun fetchSubscriptions(): ApiResult<GenericSubscriptionDataModel> {
            return RestDataProvider().getDirectDebitMandates(
                DirectDebitMandateListMapper()
            )
        }

        override suspend fun deleteSubscription(unsubscribeParams: UnsubscribeParams): ApiResult<DefaultRestEntity> {
            // serialId must be set for mandate params; a null value throws NullPointerException
            // before any request is sent.
            return RestDataProvider().deletePendingBill(unsubscribeParams.serialId!!)
        }


    }
}
