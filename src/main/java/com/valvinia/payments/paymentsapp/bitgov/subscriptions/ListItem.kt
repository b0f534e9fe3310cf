/*
 * Row types of the subscriptions list; the adapter maps only spacer, pending-subscription and
 * error rows to layouts, so any other row throws there.
 */
package com.valvinia.payments.paymentsapp.bitgov.subscriptions

sealed class ListItem {
    data class HeaderTitleItem(val text: String, val size: Int) : ListItem()
    data class ContentDescriptionItem(val text: String) : ListItem()
    data class PendingSubscriptionItem(val subscription: Subscription) : ListItem()
    data class LottieItem(val path: String) : ListItem()
    object ErrorItem : ListItem()
    object SpacerItem : ListItem()
}
