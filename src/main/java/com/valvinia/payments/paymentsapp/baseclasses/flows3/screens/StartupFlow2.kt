/*
 * Runs app startup as four steps that share the stages StepGuard: onboarding, home, a force-update
 * screen and a maintenance screen. The onboarding step's resolveOutcome reads a routing action
 * from the onboarding flow's exit bundle and picks the next stage with markCurrent, or resets the
 * guard and finishes. Any non-exit outcome moves on to Home. Each step's needsRecreate or
 * isComplete reads isBlocked for its own stage, and each later step resets the guard when it
 * returns, so the guard decides which step runs next.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.Flow2
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ForceUpdateFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.UnderConstructionFragment
import com.valvinia.payments.paymentsapp.entities.server.response.RoutingRespond

class StartupFlow2(bundle: Bundle?) : FramedFlowActivity() {

    // Tracks which stage of the startup flow is currently active
    val stages = StepGuard(Stage.OnBoarding,Stage.Home, Stage.ForceUpdate, Stage.Maintenance)
    // Uri handed on to the onboarding flow, if there is one
    val uri: Uri? = bundle?.getParcelable("uri_extra_arg")

    override fun populateSteps() {
        // Step 0: Onboarding
        addStep(object : FrameAwareFlow() {
            override fun canInterrupt(): Boolean {
                return false
            }

            // The onboarding flow is rebuilt whenever isBlocked is false for OnBoarding, and
            // createFlow hands it the uri read in the constructor.
            override fun needsRecreate() = !stages.isBlocked(Stage.OnBoarding)
            override fun createFlow() = OnboardingFlow(OnboardingFlow.createArguments(uri))

            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                // Check for completion condition
                if (action == NavigationAction.EXIT) {
                    // On EXIT the result must be a non-null Bundle, or the cast throws; its
                    // "action" entry is compared with the values of the BLOCK and MAINTENANCE
                    // routing actions.
                    val routingRespond = result as Bundle
                    return when (routingRespond.get("action")){
                        RoutingRespond.Action.BLOCK.getVal() -> {
                            stages.markCurrent(Stage.ForceUpdate)
                            StepOutcome.CONTINUE_FLOW
                        }
                        RoutingRespond.Action.MAINTENANCE.getVal() -> {
                            stages.markCurrent(Stage.Maintenance)
                            StepOutcome.CONTINUE_FLOW
                        }
                        else -> {
                            // Any other action value, including a missing entry, resets the guard
                            // and ends the whole startup flow.
                            stages.reset()
                            StepOutcome.FINISH_FLOW
                        }
                    }

                } else {
                    // Every action other than EXIT, null included, moves on to the home stage.
                    stages.markCurrent(Stage.Home)
                    return StepOutcome.CONTINUE_FLOW
                }
            }

        })

        // Step 1: Home Flow
        addStep(object : FrameAwareFlow() {
            override fun canInterrupt(): Boolean {
                return false
            }

            override fun needsRecreate() = !stages.isBlocked(Stage.Home)

            override fun createFlow(): Flow2 = HomeFlow(Bundle().apply {
                putBoolean("FLOW_MAIN_KEY", true)
            })

            // Whatever the home flow returns, the guard is reset and the startup flow finishes.
            override fun resolveOutcome(action: NavigationAction?, result: Parcelable?): StepOutcome {
                stages.reset()
                return StepOutcome.FINISH_FLOW
            }
        })

        // Step 2: Force Update Screen
        addStep(object : FramedStepFlow<Any>() {

                    override fun canInterrupt(): Boolean {
                        return false
                    }

                    override fun createFragment(context: Context?) =
                            ForceUpdateFragment.create()

                    // The force update and maintenance steps both reset the guard on any result,
                    // and each reports complete once isBlocked is false for its stage.
                    override fun handleResult(action: NavigationAction?, result: Any?) {
                        stages.reset()
                    }

                    override fun isComplete() = !stages.isBlocked(Stage.ForceUpdate)

                    override fun getResultData() = Any()
                })

        // Step 3: Maintenance Screen
        addStep(object : FramedStepFlow<Any>() {

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun createFragment(context: Context?) =
                    UnderConstructionFragment.newInstance()

            override fun handleResult(action: NavigationAction?, result: Any?) {
                stages.reset()
            }

            override fun isComplete() = !stages.isBlocked(Stage.Maintenance)

            override fun getResultData() = Any()
        })
    }

    enum class Stage { OnBoarding, Home, ForceUpdate, Maintenance }

    companion object {
        @JvmStatic
        fun createArguments(uri: Uri?): Bundle = Bundle().apply {
            putParcelable("uri_extra_arg", uri)
        }
    }
}
