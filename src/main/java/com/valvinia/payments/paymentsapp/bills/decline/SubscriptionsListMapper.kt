package com.valvinia.payments.paymentsapp.bills.decline

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.GenericSubscriptionDataModel
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.Subscription
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.UnsubscribeParams
import com.valvinia.payments.paymentsapp.mapping.Transformer
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovSubscriptionsListResponse

class SubscriptionsListMapper : Transformer<BitgovSubscriptionsListResponse, GenericSubscriptionDataModel> {
    override fun transform(from: BitgovSubscriptionsListResponse): GenericSubscriptionDataModel {
        val list = arrayListOf<ListItem>()

        from.pendingPaymentDetailsList?.let { pending ->
            if (pending.isNotEmpty()) {
                list.add(ListItem.SpacerItem)
            }

            // Entries missing a description, type or image are skipped
            pending.forEach { sub ->
                val entityTypeDesc = sub.entityTypeDesc ?: return@forEach
                val imageUrl = sub.imageUrl ?: return@forEach
                val requestSubjectDescription = sub.requestSubjectDescription ?: return@forEach
                list.add(
                    ListItem.PendingSubscriptionItem(
                        Subscription(
                            requestSubjectDescription,
                            entityTypeDesc,
                            imageUrl,
                            R.drawable.ic_bitgov_retrieval,
                            isShowingSubtitle = true,
                            unsubscribeParams = UnsubscribeParams(
                                sub.assetID,
                                sub.payerID,
                                sub.entityTypeCode,
                                null, null,
                            )
                        )
                    )
                )
            }
        }

        return GenericSubscriptionDataModel(listViewType = list, isShowingButton = true)
    }
}
