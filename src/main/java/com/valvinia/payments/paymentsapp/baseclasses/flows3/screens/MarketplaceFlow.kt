/*
 * Hosts the marketplace as a framed flow of three steps that share this activity's fields. A web
 * step shows bundleUrl and businessName and saves its result URL in deepLinkUrl. DeepLinkStep then
 * resolves that URL and, on success, fills arguments and clears shouldFinish. The last step runs a
 * BitcomRequestFlow built from arguments, sets shouldFinish again and finishes the flow. bundleUrl
 * and businessName come from a bundle shaped by buildArguments, which is read at construction and
 * again in restoreState.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.MarketPlaceWebFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class MarketplaceFlow(bundle: Bundle) : FramedFlowActivity() {

    /**
     * Holds the link from the web step until DeepLinkStep detaches and sets it back to null.
     * DeepLinkStep.canStart depends on it being non-null.
     */
    var deepLinkUrl: String? = null
    /**
     * Fields
     */
    internal var arguments: Bundle? = null
    /**
     * Once set, it makes the web step report itself complete, so the flow can move on to
     * DeepLinkStep.
     */
    private var resultReceived = false
    /**
     * This stays empty until restoreState finds ARG_BUNDLE_URL. A bundle without that key keeps
     * the value already stored.
     */
    private var bundleUrl = ""
    private var businessName = ""
    /**
     * The last step's needsRecreate returns this value. DeepLinkStep sets it to false after a
     * successful decode, and resolveOutcome sets it back to true.
     */
    internal var shouldFinish = true

    // Started from its step (MARKET_PLACE) the flow reads the page and business from its bundle;
    // as a child flow it gets them again through restoreState.
    init {
        restoreState(bundle)
    }

    /**
     * Overrides
     */
    override fun populateSteps() {

        addStep(object : FramedStepFlow<String>() {

            override fun createFragment(context: Context?): MarketPlaceWebFragment {
                return MarketPlaceWebFragment.newInstance()
            }

            override fun getResultData(): MarketPlaceWebFragment.MarketPlaceDataModel {
                return MarketPlaceWebFragment.MarketPlaceDataModel(
                        loadingUrl = bundleUrl
                        , redirectIdentifier = "bitcom-info"
                        , businessName = businessName)
            }

            override fun handleResult(navigationAction: NavigationAction?, result: String) {
                // Any result, even an empty string, marks the step complete and is stored, since
                // DeepLinkStep only checks deepLinkUrl for null.
                resultReceived = true
                (this@MarketplaceFlow).deepLinkUrl = result
            }

            override fun getTitle(): String? {
                return baseActivityFlow.getString(R.string.marketplace_webview)
            }

            override fun isComplete(): Boolean {
                return resultReceived
            }

            override fun getStatus(): ToggleState? {
                // Each status query shows the exit confirmation as a side effect, and the returned
                // state is always DISABLE.
                showExitDialog()
                return ToggleState.DISABLE
            }

            public override fun detach() {
            }
        })

        // The step gets this flow so it can read deepLinkUrl and write arguments and shouldFinish.
        addStep(DeepLinkStep(this))

        addStep(object : FrameAwareFlow() {

            override fun resolveOutcome(navigationAction: NavigationAction?, result: Parcelable?): StepOutcome? {
                // Whatever the navigation action or result, the outcome is FINISH_FLOW, after
                // shouldFinish is reset and the step is detached.
                shouldFinish = true
                detach()
                return StepOutcome.FINISH_FLOW
            }

            override fun needsRecreate(): Boolean {
                return shouldFinish
            }

            override fun createFlow(): BitcomRequestFlow? {
                // The !! relies on DeepLinkStep continuing only after buildExtras returned a
                // non-null bundle.
                return BitcomRequestFlow(arguments!!)
            }

            override fun getFlowBundle(): Bundle? {
                // Falls back to an empty Bundle when DeepLinkStep never stored arguments.
                return if (arguments != null) arguments else Bundle()
            }
        })
    }

    override fun forwardsScreenNames(): Boolean {
        return false
    }

    override fun getName(): String {
        return baseActivityFlow.getString(R.string.marketplace)
    }

    fun isBackVisible(): Boolean {
        return false
    }

    override fun createView(context: Context): View? {
        val v = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)
        // The back button is hidden, matching isBackVisible returning false, so the cancel button
        // is the only exit in the toolbar.
        v.findViewById<ImageView>(R.id.back_button).visibility = View.GONE
        v.findViewById<View>(R.id.divider_view).visibility = View.GONE

        // Cancel goes through the same confirmation dialog as the web step instead of exiting at
        // once.
        v.findViewById<ImageButton>(R.id.cancel_button).setOnClickListener { showExitDialog() }

        return v
    }

    override fun restoreState(arguments: Bundle?) {
        // A null bundle, or keys missing from it, leave the current values unchanged. The bundle
        // is still passed to super either way.
        arguments?.run {
            getString(ARG_BUNDLE_URL)?.let {
                bundleUrl = it
            }

            getString(ARG_BUSINESS_NAME)?.let {
                businessName = it
            }
        }

        super.restoreState(arguments)
    }

    // Asks the user to confirm leaving the marketplace before exiting the flow
    private fun showExitDialog() {
        // Both the title and the content come from the entry for code 1136 in
        // StaticFileStore.getMutual(). Only the close button advances with EXIT; the other button
        // just dismisses the dialog.
        DialogFactory.createOrangePinkDialog(baseActivityFlow,
                StaticFileStore.getMutual().getErrorWithTitleForCode(1136).title,
                StaticFileStore.getMutual().getErrorWithTitleForCode(1136).content,
                DialogButton(
                        R.layout.dialog_colorful_alpha_button,
                        baseActivityFlow.getString(R.string.marketing_close),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            advance(NavigationAction.EXIT)
                        }
                ),
                DialogButton(
                        R.layout.dialog_colorful_bold_button,
                        baseActivityFlow.getString(R.string.marketing_do_not_close),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        }
                ),

                false).show()
    }

    companion object {
        const val ARG_BUNDLE_URL = "bundleUrl"
        const val ARG_BUSINESS_NAME = "businessName"

        /**
         * Produces the bundle that the init block and restoreState read: the URL under
         * ARG_BUNDLE_URL and the name under ARG_BUSINESS_NAME.
         */
        fun buildArguments(url: String, businessName: String): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_BUNDLE_URL, url)
            bundle.putString(ARG_BUSINESS_NAME, businessName)
            return bundle
        }
    }
}
