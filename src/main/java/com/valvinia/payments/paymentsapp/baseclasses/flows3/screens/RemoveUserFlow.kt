/*
 * Runs the user-removal flow as an ordered list of steps under a toolbar with back and close
 * buttons. A PIN step stores its result in amrpaValue, DisableUserStep sends that value to the
 * server, and the server callback fills dialogDataModel and removalSucceeded before moving on. The
 * dialog step then shows dialogDataModel. The restart job runs only if removalSucceeded is true.
 * DisableUserStep must finish before the dialog step reads the lateinit dialogDataModel.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ColorfulDialogFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ColorfulDialogFragment.DialogColor
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ColorfulDialogFragment.DialogContent
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.DisableUserInputData
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.errors2.InstallationIdManager
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * The bundle is read only once, when the object is built, to seed amrpaValue.
 */
class RemoveUserFlow(bundle: Bundle?) : FramedFlowActivity() {

    /**
     * Set by DisableUserCallback. It controls whether the restart job may start.
     */
    private var removalSucceeded = false
    /**
     * Any result from the dialog step sets this to true, whatever its value.
     */
    private var dialogResultReceived = false
    /**
     * Assigned in both callback paths: GREEN with a reset button on success, RED with a close
     * button on error. Reading it before either callback runs throws.
     */
    private lateinit var dialogDataModel: DialogContent
    private var enabled = true
    /**
     * Starts out non-null when the bundle carries AMRPA_VALUE, so the PIN step's isComplete
     * reports true from the start.
     */
    private var amrpaValue: String? = bundle?.getString(Companion.AMRPA_VALUE)

    companion object {
        const val AMRPA_VALUE = "amrpa"
    }

    override fun createView(context: Context): View {
        val toolbarView = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)
        (toolbarView.findViewById(ViewIds.toolbarTitle) as BnhpTextView).setText(R.string.flow_remove_user_title)
        (toolbarView.findViewById(ViewIds.toolbarBack) as ImageView).setOnClickListener { this@RemoveUserFlow.handleBackClick(it) }
        (toolbarView.findViewById(ViewIds.toolbarClose) as ImageButton).setOnClickListener { this@RemoveUserFlow.handleExitClick(it) }
        // Only when active, the back icon spins from 180 to 360 degrees around its own center
        // (pivot 0.5, 0.5 relative to itself). The spin lasts 300 ms and starts after a 300 ms
        // delay.
        if (this.isActive) {
            val rotationAnimation = AnimationSet(false)
            val animation = RotateAnimation(180.0f, 360.0f, 1, 0.5f, 1, 0.5f)
            rotationAnimation.setStartOffset(300)
            rotationAnimation.setDuration(300)
            rotationAnimation.addAnimation(animation)
            (toolbarView.findViewById(ViewIds.toolbarBack) as ImageView).startAnimation(rotationAnimation)
        }
        return toolbarView
    }

    override fun populateSteps() {
        val password = object : FramedStepFlow<String>() {
            override fun createFragment(context: Context): StepFragment {
                return FragmentPinCode.factory.newInstance(null, false, null, false, false, false)
            }

            // The entered PIN becomes the value sent in DisableUserInputData. The resultCode is
            // ignored.
            override fun handleResult(resultCode: NavigationAction, data: String) {
                amrpaValue = data
            }

            override fun needsRecreate(): Boolean {
                return true
            }

            public override fun getResultData(): Any? {
                return null
            }

            // Detaching clears the value, so isComplete becomes false and the PIN must be entered
            // again.
            override fun detach() {
                amrpaValue = null
            }

            override fun isComplete(): Boolean {
                return amrpaValue != null
            }

            override fun canInterrupt(): Boolean = false
        }
        // Steps run in the order they are added: PIN, disable request, result dialog, restart.
        addStep(password)
        // canStart is always true, so this step runs as soon as the flow reaches it.
        addStep(DisableUserStep())
        val dialogStep = object : FramedStepFlow<Boolean>() {
            override fun createFragment(context: Context?): StepFragment {
                // The fragment is built with no text. The text the step supplies comes from
                // getResultData, which returns dialogDataModel.
                return ColorfulDialogFragment.newInstanceWithOverlay(
                    DialogColor.RED,
                    null,
                    null,
                    null,
                    null,
                    R.drawable.blue_gradient_overlay
                )
            }

            override fun getStatus(): ToggleState? {
                return ToggleState.DISABLE
            }

            override fun handleResult(resultCode: NavigationAction?, data: Boolean) {
                dialogResultReceived = true
            }

            override fun isComplete(): Boolean {
                return dialogResultReceived
            }

            public override fun getResultData(): DialogContent {
                return this@RemoveUserFlow.dialogDataModel
            }

            override fun detach() {}

            override fun canInterrupt(): Boolean = false
        }
        addStep(dialogStep)
        // Once the user was removed, the app is initialized again from scratch
        val restartStep = object : JobStep() {
            override fun onDetached() {
            }

            // On a failed removal the flag stays false and the restart is not started.
            override fun canStart(): Boolean {
                return removalSucceeded
            }

            public override fun runJob(context: Context?) {
                // The app's initApp runs only from the InstallationIdManager callback, so it comes
                // after that initialization.
                InstallationIdManager.getInstance().initialize(context) {
                    PaymentsApp.getInstance().initApp()
                }
            }
        }
        addStep(restartStep)
    }

    override fun forwardsScreenNames(): Boolean {
        return false
    }

    private fun handleBackClick(view: View) {
        // The back button goes through the activity's back handling. The close button instead
        // advances the flow with EXIT.
        activity.onBackPressed()
    }

    private fun handleExitClick(view: View) {
        advance(NavigationAction.EXIT)
    }

    private inner class DisableUserStep : JobStep() {
        override fun onDetached() {}

        override fun canStart(): Boolean {
            return true
        }

        public override fun runJob(context: Context?) {
            // amrpaValue may be null here if the bundle gave no value and no PIN result has come
            // in.
            val body = DisableUserInputData(amrpaValue)
            ApiClientFactory.getExtendedClient().disableUser(
                StaticFileStore.getAgreementDetails().agreementSerialId.toString(),
                PaymentsApp.getSessionToken(),
                body
            ).enqueue(DisableUserCallback(context))
        }

        private inner class DisableUserCallback(private val context: Context?) :
            NetworkCallback<DefaultRestEntity>() {
            override fun onData(result: DefaultRestEntity) {
                // The flag is set before proceeding, so the restart step sees true when it is
                // checked.
                this@RemoveUserFlow.removalSucceeded = true
                val title = context?.getString(R.string.notice_dialog_title)
                val message = context?.getString(R.string.done_success)
                // On success the dialog has no close text and only this reset text in the last
                // slot. The error path does the reverse.
                val buttonText = context?.getString(R.string.reset)
                this@RemoveUserFlow.dialogDataModel =
                    DialogContent(DialogColor.GREEN, title, message, null, null, buttonText)
                // After a successful removal, this stored preference is set back to false.
                PreferenceStore.putBoolean("did_execute_marketing_state_call", false)
                this@DisableUserStep.proceedWith(NavigationAction.CONTINUE)
            }

            override fun onRestError(error: DefaultRestError?) {
                // Both callbacks continue the flow, so the dialog step runs after either success
                // or failure.
                this@RemoveUserFlow.removalSucceeded = false
                val title = context?.getString(R.string.title_alert_customer)
                // The server's error message, or null when there is no error object. Title and
                // button text are also null if context is null.
                val message = error?.messageException
                val closeText = context?.getString(R.string.dialog_close)
                this@RemoveUserFlow.dialogDataModel =
                    DialogContent(DialogColor.RED, title, message, null, closeText, null)
                this@DisableUserStep.proceedWith(NavigationAction.CONTINUE)
            }
        }
    }
}
