/*
 * Handles the answer from dynamic-link resolution: a missing or empty link shows the step's
 * parsing error dialog; otherwise the link is saved on the MarketplaceFlow and passed to
 * DeepLinkStep.resolveDeepLinkFlow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.net.Uri
import com.valvinia.payments.paymentsapp.managers.deeplinks.DynamicLinks

class DeepLinkCallback(private val marketplaceFlow: MarketplaceFlow, private val step: DeepLinkStep, private val context: Context?) : DynamicLinks.DynamicLinksListener {

    override fun onLink(uri: Uri) {

        if(uri?.toString().isNullOrEmpty()){
            step.showParsingErrorDialog(context)
            return
        }

        marketplaceFlow.deepLinkUrl = uri.toString()

        // The !! cannot fail here, because deepLinkUrl was set on the line above from a non-empty
        // string.
        DeepLinkStep.resolveDeepLinkFlow(marketplaceFlow, step, context, marketplaceFlow.deepLinkUrl!!)

    }

    override fun onNoLink() {
        step.showParsingErrorDialog(context)
    }


}
