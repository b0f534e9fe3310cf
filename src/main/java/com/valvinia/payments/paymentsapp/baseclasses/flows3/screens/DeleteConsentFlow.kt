/*
 * Runs a three-step flow that deletes one consent after a PIN is entered, then reloads the
 * agreement details. The PIN step stores the entered value in password. The delete step cannot
 * start until password is set, and on success it sets consentDeleted. The reload step cannot start
 * until consentDeleted is true, and it writes the fresh agreement into StaticFileStore. A REST
 * error in either network step shows an error whose action exits the flow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class DeleteConsentFlow(private val bundle: Bundle) : FramedFlowActivity() {
    companion object {
        /**
         * Writes the two keys that the constructor and init block read back, so any change to a
         * key string must be made in both places.
         */
        private fun buildArguments(serialId: String?, action: DeleteAction) : Bundle {
            return Bundle().apply {
                putString("CONSENT_SERIAL_ID", serialId)
                putParcelable("action_to_run", action)
            }
        }

        /**
         * Whatever the branch, the bundle always carries DELETE_SINGLE_CONSENT, and an empty
         * serial id is stored as given.
         */
        fun createArguments(consentSerialId: String) : Bundle =
            if (consentSerialId.isEmpty() && StaticFileStore.getFeaturesMap().isInvalidCreditCard)
                buildArguments(consentSerialId, DeleteAction.DELETE_SINGLE_CONSENT)
            else
                buildArguments(consentSerialId, DeleteAction.DELETE_SINGLE_CONSENT)

    }


    /**
     * A missing key becomes "" through orEmpty, which createView treats as the "delete all
     * consents" case when choosing the header.
     */
    private val consentSerialId = bundle.getString("CONSENT_SERIAL_ID").orEmpty()

    private val action: DeleteAction

    init {
        // Prefers the action stored in the bundle and falls back to DELETE_SINGLE_CONSENT when the
        // parcelable is absent.
        action = bundle.getParcelable<DeleteAction>("action_to_run") ?: if (consentSerialId.isNotEmpty())
            DeleteAction.DELETE_SINGLE_CONSENT
        else
            DeleteAction.DELETE_SINGLE_CONSENT
    }

    /**
     * Set by the PIN step and cleared on detach; the PIN step's isComplete and the delete step's
     * canStart both depend on it being non-null.
     */
    private var password : String? = null
    /**
     * Written only by the delete callback on success; it is the gate for
     * ReloadAgreementStep.canStart.
     */
    private var consentDeleted = false


    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null).apply {
            // A non-empty serial id shows the single-consent title; an empty one shows the
            // all-consents title.
            if (consentSerialId.isNotEmpty())
                findViewById<TextView>(R.id.toolbar_header).setText(R.string.delete_consent)
            else
                findViewById<TextView>(R.id.toolbar_header).setText(R.string.delete_all_consents)
            findViewById<ImageView>(R.id.back_button).setOnClickListener { goBack(it) }
            findViewById<ImageButton>(R.id.cancel_button).setOnClickListener { exit(it) }
        }
    }

    private fun goBack(view: View?) {
        advance(NavigationAction.BACK)
    }

    private fun exit(view: View?) {
        advance(NavigationAction.EXIT)
    }

    /**
     * The order matters, because each later step's canStart reads state that only the step before
     * it writes.
     */
    override fun populateSteps() {
        addStep(object : FramedStepFlow<String>() {
            override fun createFragment(context: Context) = FragmentPinCode.factory.newFramedInstance()
            override fun handleResult(resultCode: NavigationAction, result: String) {
                password = result
            }

            // Clearing password on detach means leaving the PIN screen blocks the delete step
            // until a new PIN result arrives.
            override fun detach() {
                password = null
            }

            override fun getTitle() = getBaseActivityFlow().getString(R.string.delete_consent_pop_up_password)
            override fun isComplete() = password != null
            override fun getResultData(): Any? {
                return Any()
            }
            override fun needsRecreate() = true
            override fun canInterrupt() = true
        })
        addStep(DeleteSingleConsentStep())
        addStep(ReloadAgreementStep())
    }

    fun useDefaultToolbar() = false

    /**
     * Parcels itself as its ordinal, so reordering or inserting constants changes how bundles that
     * were already written are read.
     */
    enum class DeleteAction : Parcelable {
        DELETE_SINGLE_CONSENT;

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(ordinal)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DeleteAction> {
            override fun createFromParcel(parcel: Parcel): DeleteAction {
                // Uses the stored ordinal as an index into values(); an ordinal outside that range
                // throws.
                return values()[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<DeleteAction?> {
                return arrayOfNulls(size)
            }
        }
    }

    inner class DeleteSingleConsentStep : JobStep() {
        override fun runJob(context: Context?) {
            // Sends the agreement serial id and device id from StaticFileStore together with this
            // flow's consentSerialId, and the callback drives the step forward.
            ApiClientFactory.getExtendedClient().deleteConsent(StaticFileStore.getAgreementDetails().agreementSerialId, consentSerialId, StaticFileStore.getAgreementDetails().deviceId).enqueue(DeleteSingleConsentCallback(this@DeleteConsentFlow, this, context))
        }

        /**
         * Needs a PIN from the first step and the single-consent action.
         */
        override fun canStart() = password != null && action == DeleteAction.DELETE_SINGLE_CONSENT

        override fun onDetached() {
        }

        inner class DeleteSingleConsentCallback(private val flow: DeleteConsentFlow,
                                                private val step: DeleteSingleConsentStep,
                                                private val context: Context?):
            NetworkCallback<DefaultRestEntity>() {

            /**
             * The error dialog's action ends the flow with EXIT rather than retrying the delete.
             */
            override fun onRestError(error: DefaultRestError?) =
                ErrorHandler.showError(context, error, NamedRunnable({ closeFlow(step) }))


            override fun onData(entity: DefaultRestEntity?) {
                // Must be set before proceedWith so that, when the flow advances,
                // ReloadAgreementStep sees canStart as true.
                flow.consentDeleted = true
                step.proceedWith(NavigationAction.CONTINUE)
            }

            private fun closeFlow(step : DeleteSingleConsentStep) {
                step.proceedWith(NavigationAction.EXIT)
            }
        }
    }


    inner class ReloadAgreementStep : JobFlowBase() {
        override fun runJob(context: Context?) {
            ApiClientFactory.getExtendedClient().getAgreementDetails("","")
                    .enqueue(ReloadAgreementCallback(this, context))
        }

        override fun canStart() = consentDeleted

        override fun onDetached() {
        }

        inner class ReloadAgreementCallback(private val step: ReloadAgreementStep, private val context: Context?) : NetworkCallback<AgreementDetailsResponse>() {
            override fun onRestError(error: DefaultRestError) {
                // Hides the progress indicator before showing the error so the dialog is not
                // covered by it.
                step.baseActivityFlow.hideProgress()
                ErrorHandler.showError(context, error, NamedRunnable({ closeFlow(step) }))
            }

            override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                // Stores the response before continuing so later screens read the updated
                // agreement.
                StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                step.baseActivityFlow.hideProgress()
                step.proceedWith(NavigationAction.CONTINUE)
            }

            private fun closeFlow(step : ReloadAgreementStep) {
                step.proceedWith(NavigationAction.EXIT)
            }
        }
    }
}
