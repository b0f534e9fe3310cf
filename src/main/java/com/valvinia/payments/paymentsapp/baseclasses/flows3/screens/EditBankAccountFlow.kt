/*
 * Hosts a bank-account editor whose fragment result decides which of three follow-up steps runs:
 * deleting the account in a child flow, updating its label, or reloading agreement data. The
 * selected action is kept in a StepGuard (actionState), which the steps read through isBlocked and
 * change through markCurrent and reset. The fragment result replaces model and bankItem, and the
 * label update sends bankItem to the server. A successful label update marks RELOAD_DATA, and a
 * successful reload stores the new agreement details and resets the guard. Network errors show a
 * dialog whose action exits the flow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import app.res.colors.mapping.switches.SwitchMapper
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.EditBankAccountFragment
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.P2PAccountUpdateDataItem
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * image must be null or a Bitmap, because the cast in the image field throws for any other type.
 */
class EditBankAccountFlow(bundle : Bundle?, image: Any?) : FramedFlowActivity()  {
    // <editor-fold desc="static">
    data class EditBankAccountDataModel(
            val editBankAccountAction: EditBankAccountAction,
            val flowBundle: Bundle = Bundle.EMPTY,
            val frameMode: FrameMode = FrameMode.NO_FRAME
    )

    companion object {}
    // </editor-fold>

    enum class EditBankAccountAction {
        EDIT_BANK_ACCOUNT,
        DELETE_BANK_ACCOUNT,
        UPDATE_BANK_ACCOUNT_LABEL,
        RELOAD_DATA,
        BACK
    }

    /**
     * Starts as EDIT_BANK_ACCOUNT with an empty bundle and NO_FRAME until the fragment returns a
     * result.
     */
    private var model = EditBankAccountDataModel(EditBankAccountAction.EDIT_BANK_ACCOUNT)
    /**
     * Read from the "bank_item" key and replaced whenever the fragment continues, so it can become
     * null if the returned bundle lacks that key.
     */
    private var bankItem : P2pAgreementAccountDeailsDataItem?  = bundle?.getParcelable("bank_item")
    /**
     * Seeded with EDIT_BANK_ACCOUNT and given every action except BACK; every later step reads it
     * through isBlocked.
     */
    private val actionState = StepGuard(EditBankAccountAction.EDIT_BANK_ACCOUNT, arrayOf(
        EditBankAccountAction.EDIT_BANK_ACCOUNT,
        EditBankAccountAction.DELETE_BANK_ACCOUNT,
        EditBankAccountAction.UPDATE_BANK_ACCOUNT_LABEL,
        EditBankAccountAction.RELOAD_DATA))
    private var image : Bitmap? = image as Bitmap?

    override fun populateSteps() {
        addStep(object : FramedStepFlow<EditBankAccountDataModel>() {
            override fun createFragment(context: Context?): EditBankAccountFragment = EditBankAccountFragment.newInstance(bankItem, image)
            // Only CONTINUE updates state; any other result code leaves model, bankItem and the
            // guard unchanged.
            override fun handleResult(resultCode: NavigationAction?, result: EditBankAccountDataModel) {
                if (resultCode == NavigationAction.CONTINUE) {
                    model = result
                    // Re-read from the result bundle so the delete and label steps use the item as
                    // it was edited in the fragment.
                    bankItem = model.flowBundle.getParcelable("bank_item")
                    // The action chosen in the fragment decides which follow-up step's isBlocked
                    // or needsRecreate check will pass.
                    actionState.markCurrent(model.editBankAccountAction)
                }
            }

            override fun detach() {
                // Going back to the editor resets the guard to EDIT_BANK_ACCOUNT, so a follow-up
                // chosen earlier does not fire again.
                actionState.markCurrent(EditBankAccountAction.EDIT_BANK_ACCOUNT)
            }

            override fun isComplete() = !actionState.isBlocked(EditBankAccountAction.EDIT_BANK_ACCOUNT)
            override fun getResultData(): Any? {
                return Any()
            }

            override fun getTransition(context: Context?, forward: Boolean) =
                FlowAnimation.forType(FlowTransitionType.EMPTY)

            override fun needsRecreate() = true
            override fun canInterrupt() = true
        })

        addStep(object : FrameAwareFlow() {
            override fun resolveFrameMode() = model.frameMode
            // Passes the edited item's paymentMeanSerialId, or null when there is no item.
            override fun createFlow() = DeleteBankAccountFlow(DeleteBankAccountFlow.createArguments(bankItem?.paymentMeanSerialId))
            // Recreated only while the guard does not report DELETE_BANK_ACCOUNT as blocked.
            override fun needsRecreate()= !actionState.isBlocked(EditBankAccountAction.DELETE_BANK_ACCOUNT)
            override fun resolveOutcome(resultCode: NavigationAction?, data: Parcelable?): StepOutcome {
                // A completed deletion resets the guard and finishes this whole flow; any other
                // result returns to the editor with EDIT_BANK_ACCOUNT marked.
                return if (resultCode == NavigationAction.CONTINUE) {
                    actionState.reset()
                    StepOutcome.FINISH_FLOW
                } else {
                    detach()
                    actionState.markCurrent(EditBankAccountAction.EDIT_BANK_ACCOUNT)
                    StepOutcome.CONTINUE_FLOW
                }
            }

            override fun canInterrupt() = false
        })

        addStep(UpdateAccountLabelStep())
        addStep(ReloadBankDataStep())
    }

    fun showToolbar() = false

    inner class UpdateAccountLabelStep: JobStep() {
        override fun runJob(context: Context?) {
            // The list holds one entry built from bankItem, or no entries when bankItem is null.
            val accountData = arrayListOf<P2PAccountUpdateDataItem>().apply {
                bankItem?.let {
                    add(P2PAccountUpdateDataItem(
                            it.paymentMeanSerialId,
                            it.accountLabel,
                        SwitchMapper.mapSwitch(it.isAutomaticActionExecutionSwitch),
                        SwitchMapper.mapSwitch(it.isDefaultInformationTypeSwitch)
                    ))
                }
            }
            // Sends the agreement serial id from StaticFileStore and the session token along with
            // the list; the callback moves the step on.
            ApiClientFactory.getExtendedClient().updateAccountDetails(StaticFileStore.getAgreementDetails().agreementSerialId, PaymentsApp.getSessionToken(), accountData)
                    .enqueue(UpdateAccountLabelCallback(this@EditBankAccountFlow, this, context))
        }

        /**
         * Starts only when the guard reports UPDATE_BANK_ACCOUNT_LABEL as blocked, which follows
         * from the fragment returning that action.
         */
        override fun canStart() = actionState.isBlocked(EditBankAccountAction.UPDATE_BANK_ACCOUNT_LABEL)
        override fun onDetached() {}

        inner class UpdateAccountLabelCallback(private val flow: EditBankAccountFlow,
                                               private val step : UpdateAccountLabelStep,
                                               private val context: Context? ): NetworkCallback<DefaultRestEntity>() {
            override fun onRestError(error: DefaultRestError) =
                ErrorHandler.showError(context, error, NamedRunnable({ closeFlow(step) }))

            override fun onData(result: DefaultRestEntity) {
                // Marking RELOAD_DATA here is what lets ReloadBankDataStep.canStart pass next.
                flow.actionState.markCurrent(EditBankAccountAction.RELOAD_DATA)
                step.proceedWith(NavigationAction.CONTINUE)
            }

            private fun closeFlow(step : UpdateAccountLabelStep) {
                step.proceedWith(NavigationAction.EXIT)
            }
        }
    }

    inner class ReloadBankDataStep : JobStep() {
        override fun runJob(context: Context?) {
            ApiClientFactory.getExtendedClient().getAgreementDetails("","").enqueue(ReloadBankDataCallback(this@EditBankAccountFlow, this, context))

        }

        /**
         * Runs only after a label update has marked RELOAD_DATA.
         */
        override fun canStart() = actionState.isBlocked(EditBankAccountAction.RELOAD_DATA)
        override fun onDetached() {}

        inner class ReloadBankDataCallback(private val flow: EditBankAccountFlow,
                                           private val step : ReloadBankDataStep,
                                           private val context: Context?) : NetworkCallback<AgreementDetailsResponse>() {
            override fun onRestError(error: DefaultRestError) =
                ErrorHandler.showError(context, error, NamedRunnable({ closeFlow(step) }))

            /**
             * Stores the new agreement details, then resets the guard before continuing so no
             * follow-up step starts again.
             */
            override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                flow.actionState.reset()
                step.proceedWith(NavigationAction.CONTINUE)
            }

            /**
             * Used as the error dialog's action, so a failed reload ends the flow with EXIT.
             */
            private fun closeFlow(step : ReloadBankDataStep) {
                step.proceedWith(NavigationAction.EXIT)
            }
        }
    }
}
