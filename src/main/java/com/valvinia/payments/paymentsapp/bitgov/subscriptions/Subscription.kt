/*
 * One subscription row's display data: title, optional subtitle, image with a placeholder
 * resource, and the parameters needed to cancel it.
 */
package com.valvinia.payments.paymentsapp.bitgov.subscriptions

data class Subscription(val title: String,
                        val subtitle: String?,
                        val imageUrl: String,
                        val placeHolder: Int,
                        val isShowingSubtitle: Boolean,
                        val unsubscribeParams: UnsubscribeParams
)
