/*
 * Routes app start-up: it first resolves a deep link from the launch Uri, then shows the splash
 * fragment and records the routing decision in resultBundle, which saveState returns. The deep
 * link step puts the resolved link, or the original Uri when none resolves, under "uri". The
 * splash step then either stores a maintenance or block action code and exits, or marks the flow
 * routed so the step counts as complete.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.entities.server.response.RoutingRespond
import com.valvinia.payments.paymentsapp.managers.deeplinks.DynamicLinks
import com.valvinia.payments.paymentsapp.splashscreen.StartupState
import com.valvinia.payments.paymentsapp.startup.splashscreen.fragments.SplashFragment

class SplashRoutingFlow : FramedFlowActivity {


    companion object {
        /**
         * Writes the "uri" key that the Bundle constructor reads back.
         */
        fun create(uri: Uri?): Bundle {
            val b = Bundle()
            b.putParcelable("uri", uri)
            return b
        }
    }


    private var uri: Uri? = null
    /**
     * Collects "uri" from the deep link step and "action" from the splash step.
     */
    private var resultBundle = Bundle()
    private var routed = false
    override fun saveState(): Parcelable {
        return resultBundle
    }

    constructor() {}
    constructor(args: Bundle?) : this() {
        // On a NullPointerException uri stays null.
        try {
            uri = args?.getParcelable("uri")
        } catch (ex: NullPointerException) {

            // ignore Uri
        }
    }
    override fun populateSteps() {

        // resolve deeplinks
        addStep(DeepLinkStep())
        // show splash
        addStep(object : FramedStepFlow<StartupState>() {
            public override fun createFragment(context: Context): StepFragment {
                return SplashFragment()
            }
            public override fun getResultData(): Any? {
                return null
            }

            // MAINTENANCE and FORCE_UPDATE return early, leaving routed false, so the step is
            // never marked complete on those paths.
            public override fun handleResult(resultCode: NavigationAction, preSplashState: StartupState?) {
                if (resultCode == NavigationAction.CONTINUE) {
                    when (preSplashState) {
                        StartupState.MAINTENANCE -> {
                            // Stores the action's int value, for the holder of saveState's bundle
                            // to read.
                            resultBundle.putInt("action", RoutingRespond.Action.MAINTENANCE.getVal())
                            advanceFlow(NavigationAction.EXIT)
                            return
                        }
                        StartupState.FORCE_UPDATE -> {
                            resultBundle.putInt("action", RoutingRespond.Action.BLOCK.getVal())
                            advanceFlow(NavigationAction.EXIT)
                            return
                        }
                        else -> {
                        }
                    }
                }
                // Reached for any non-CONTINUE action and for any other startup state, including
                // null.
                routed = true
            }
            public override fun detach() {}
            public override fun isComplete(): Boolean {
                return routed
            }
            override fun canInterrupt(): Boolean {
                return false
            }
        })
    }


    inner class DeepLinkStep : JobStep() {


        public override fun canStart() = true

        public override fun runJob(context: Context?) {

            // uri may be null here; the listener receives the outcome either way.
            DynamicLinks.resolve(baseActivityFlow, Intent(Intent.ACTION_VIEW, uri), DeepLinkListener(this@SplashRoutingFlow, this))
        }

        public override fun onDetached() {}

        inner class DeepLinkListener(private val flow: SplashRoutingFlow, private val step: DeepLinkStep) : DynamicLinks.DynamicLinksListener {

            override fun onLink(link: Uri) {

                // A resolved link takes the place of the launch Uri under the same key.
                flow.resultBundle.putParcelable("uri", link)
                step.proceedWith(NavigationAction.CONTINUE)
            }

            override fun onNoLink() {

                // Without a link, the launch Uri is kept only if it is non-null; the step
                // continues either way.
                flow.uri?.let { flow.resultBundle.putParcelable("uri", it) }
                step.proceedWith(NavigationAction.CONTINUE)
            }
        }
    }
}
