package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.base.utils.PermissionUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.onboarding.PermissionType
import com.valvinia.payments.paymentsapp.onboarding.PermissionsFragment
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow
import com.valvinia.payments.paymentsapp.utils.view.requestContactsPermission

/**
 * Explains why the app reads the contacts and asks for the permission (PERMISSIONS, started from
 * home while the permission is missing). The explanation is shown once: it is marked seen, and
 * home asks the system directly afterwards. Approving asks for the permission; either answer, or
 * skipping, continues back to home.
 */
class PermissionsFlow : FramedFlowActivity() {

    private var answered = false
    /** Set once the system was asked: its answer comes after the screen's CONTINUE found this step pending. */
    private var asked = false

    override fun populateSteps() {
        addStep(object : FramedStepFlow<OnBoardingFlow.OnBoardingResult>() {
            override fun createFragment(context: Context): StepFragment = PermissionsFragment()

            override fun getResultData(): Any = PermissionType.CONTACTS

            override fun handleResult(result: NavigationAction, data: OnBoardingFlow.OnBoardingResult?) {
                PreferenceStore.putBoolean(baseActivityFlow, "seen_permissions_contacts", true)
                if (result == NavigationAction.CONTINUE && data == OnBoardingFlow.OnBoardingResult.DoneResult) {
                    val activityFlow = baseActivityFlow as ActivityFlow
                    activityFlow.requestContactsPermission(activityFlow, PermissionUtils.BooleanResultCallback { onAnswered() })
                    asked = true
                } else {
                    onAnswered()
                }
            }

            override fun isComplete(): Boolean = answered

            private fun onAnswered() {
                answered = true
                if (asked) advanceFlow(NavigationAction.CONTINUE)
            }
        })
    }
}
