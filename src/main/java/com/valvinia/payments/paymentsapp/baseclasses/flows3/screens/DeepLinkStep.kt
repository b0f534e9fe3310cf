/*
 * Runs the marketplace flow's deep-link step. It starts only when MarketplaceFlow.deepLinkUrl is
 * set, wraps that URL in an ACTION_VIEW intent for DynamicLinks.Resolver, and gets the answer
 * through a DeepLinkCallback. The callback hands the link to the companion object, which decodes
 * it with DeepLinkDecoder. On success it stores the built extras on the flow and continues; on
 * failure it shows a parsing error dialog that exits. Detaching clears the URL, so the step cannot
 * start again until a new URL is set.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeepLinkDecoder
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeeplinkData
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeeplinkType
import com.valvinia.payments.paymentsapp.managers.deeplinks.DynamicLinks
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class DeepLinkStep internal constructor(marketplaceFlow: MarketplaceFlow) :
    JobFlowBase() {
    private val marketplaceFlow: MarketplaceFlow

    fun showParsingErrorDialog(context: Context?) {
        baseActivityFlow.onFlowDone()
        // With a null context every string passed is null. The only button dismisses the dialog
        // and sends EXIT, so every error path ends by leaving the flow.
        DialogFactory.createBaseBuilder(context, context?.getString(R.string.marketing_dialog_parsing_error_title), context?.getString(R.string.marketing_dialog_parsing_error_context), DialogButton(context?.getString(R.string.dialog_ok), { dialog, _ ->
            dialog.dismiss()
            proceed(NavigationAction.EXIT)
        })).buildAndShow(context)
    }

    override fun isDialogRequired(): Boolean {
        return false
    }

    override fun onDetached() {
        marketplaceFlow.deepLinkUrl = null
    }

    /**
     * This relies on canStart having returned true, because deepLinkUrl is passed to Uri.parse as
     * it is.
     */
    override fun runJob(context: Context?) {
        DynamicLinks.Resolver.resolve(baseActivityFlow,
                Intent(Intent.ACTION_VIEW, Uri.parse(marketplaceFlow.deepLinkUrl)),
                DeepLinkCallback(marketplaceFlow, this, context)
        )
    }

    override fun canStart(): Boolean {
        // deepLinkUrl is set by the marketplace web step's handleResult, so this step follows a
        // result from that page.
        return marketplaceFlow.deepLinkUrl != null
    }

    companion object {
        /**
         * DeepLinkCallback calls this entry point. The decoded intent comes back through the
         * lambda in resolveDeepLink, and that lambda drives onDeepLinkResolved.
         */
        fun resolveDeepLinkFlow(marketplaceFlow: MarketplaceFlow, deepLinkStep: DeepLinkStep, context: Context?, deepLinkUrl: String) {
            resolveDeepLink(marketplaceFlow, deepLinkStep, context, deepLinkUrl)
        }

        private fun resolveDeepLink(marketplaceFlow: MarketplaceFlow, deepLinkStep: DeepLinkStep, context: Context?, deepLinkUrl: String) {
            DeepLinkDecoder.getInstance().handleString(PaymentsApp.getInstance(), deepLinkUrl) { intent ->
                onDeepLinkResolved(marketplaceFlow, deepLinkStep, context, intent)
            }
        }

        // Only bit.com links with usable extras continue the flow; anything else shows the parsing error
        private fun onDeepLinkResolved(marketplaceFlow: MarketplaceFlow, deepLinkStep: DeepLinkStep, context: Context?, intent: Intent?) {
            // A null intent or a missing extra gives null data, and null's type is not BIT_COM, so
            // both cases take the error path below.
            val deeplinkData: DeeplinkData? = intent?.getParcelableExtra("deeplink_extra")
            if (deeplinkData?.type != DeeplinkType.BIT_COM) {
                deepLinkStep.showParsingErrorDialog(context)
                return
            }

            // buildExtras may return null. The null check below sends that case to the error
            // dialog instead of continuing.
            marketplaceFlow.arguments = DeepLinkDecoder.getInstance().buildExtras(deeplinkData)
            if (marketplaceFlow.arguments != null) {
                // Clearing shouldFinish makes the last step's needsRecreate return false for the
                // following BitcomRequestFlow.
                marketplaceFlow.shouldFinish = false
                deepLinkStep.proceed(NavigationAction.CONTINUE)
            } else {
                deepLinkStep.showParsingErrorDialog(context)
            }
        }
    }

    /**
     * Constructor
     */
    init {
        this.marketplaceFlow = marketplaceFlow
    }
}
