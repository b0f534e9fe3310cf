/*
 * Turns a direct debit mandate list response into the generic subscription model shown as a list.
 * Each usable mandate becomes a pending subscription item that carries the parameters needed to
 * unsubscribe it, and the model hides its button.
 */
package com.valvinia.payments.paymentsapp.modules.ddmondate

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.entities.server.response.directdebitmandate.DirectDebitMandateListResponse
import com.valvinia.payments.paymentsapp.mapping.Transformer
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.GenericSubscriptionDataModel
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.Subscription
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.UnsubscribeParams

class DirectDebitMandateListMapper :
    Transformer<DirectDebitMandateListResponse, GenericSubscriptionDataModel> {
    override fun transform(from: DirectDebitMandateListResponse): GenericSubscriptionDataModel {
        val list = arrayListOf<ListItem>()
        // A null mandate list skips the loop and yields an empty model. return@forEach acts as
        // continue, so three mandates where one lacks an image give two items in their original
        // order.
        from.directDebitMandateList?.forEach {
            // Entries without a partner name or image are skipped
            val name = it.partnerName ?: return@forEach
            val logo = it.imageUrl ?: return@forEach
            // Only the serial id and partner name are set; the first three parameters are null.
            val unsubscribeParams = UnsubscribeParams(
                null,
                null,
                null,
                serialId = it.directDebitMandateSerialId,
                partnerName = it.partnerName
            )
            list.add(
                ListItem.PendingSubscriptionItem(
                    Subscription(
                        name,
                        "",
                        imageUrl = logo,
                        placeHolder = R.drawable.ic_atoms_menu_48_x_48_a_business,
                        isShowingSubtitle = false,
                        unsubscribeParams = unsubscribeParams
                    )
                )
            )
        }
        return GenericSubscriptionDataModel(listViewType = list, isShowingButton = false)
    }
}
