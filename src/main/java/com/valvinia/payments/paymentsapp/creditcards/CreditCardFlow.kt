/*
 * Runs the credit-card setup journey as a chain of sub-flows gated by one shared StepGuard. A
 * first job checks whether the agreement already holds a card. If so, it asks the server whether a
 * wallet card switch is allowed, and its answer marks either the wallet-creation step or the
 * instruction screen. The instruction screen's chosen target then marks the bit card, add/replace,
 * card manager or KYC step, and each sub-flow's needsRecreate reads the guard for its own value.
 * Most sub-flows reset the guard and finish the whole flow when done, while back paths re-mark the
 * instruction step so the flow keeps running from there.
 */
package com.valvinia.payments.paymentsapp.creditcards

import android.content.Context
import android.os.Parcelable
import com.valvinia.payments.flows.ChildFlowStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitCardFlow
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.ApprovalWrite2WalletResponse
import com.valvinia.payments.paymentsapp.errors3.ActionButtonModel
import com.valvinia.payments.paymentsapp.errors3.DisplayMode
import com.valvinia.payments.paymentsapp.errors3.WalletFlowTarget
import com.valvinia.payments.paymentsapp.errors3.WalletInstructionFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow

class CreditCardFlow : FramedFlowActivity() {

    /**
     * One value per stage of the journey; every sub-flow below reads the guard with its own value,
     * and markCurrent with one of them is how the check job and the instruction screen pick where
     * to go.
     */
    private enum class CreditCardStep {
        ADD_REPLACE_CREDIT_CARD,
        INSERT_CREDIT_CARD,
        CREDIT_CARD_INSTRUCTIONS,
        BITCARD,
        CREDIT_CARD_MANAGER,
        KYC_REGULATION
    }

    /**
     * Read once when the activity object is built, so cards added later are not seen here. It is
     * true only when the list is non-null and non-empty, because == true turns a null list into
     * false; creditCards[0] below is only indexed while this flag is true.
     */
    private val isCardExist = StaticFileStore.getAgreementDetails().creditCards?.isNotEmpty() == true
    /**
     * Shared state for every step: the check job and the instruction screen mark a stage, and
     * finishing sub-flows reset it.
     */
    private val creditCardSteps = StepGuard(CreditCardStep.INSERT_CREDIT_CARD,  CreditCardStep.INSERT_CREDIT_CARD,  CreditCardStep.CREDIT_CARD_INSTRUCTIONS, CreditCardStep.ADD_REPLACE_CREDIT_CARD, CreditCardStep.CREDIT_CARD_MANAGER)

    override fun getName(): String {
        return baseActivityFlow.getString(R.string.suggest)
    }

    // It makes no toolbar: its sub-flows (the wallet, the card, the bit card) show their own.
    override fun isInteractive() = false

    override fun populateSteps() {
        // The check job must come first, since it marks the first stage the later sub-flows read.
        addStep(CreditCardCheckFlow())
        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean = creditCardSteps.isBlocked(CreditCardStep.INSERT_CREDIT_CARD).not()

            fun isOptional(): Boolean = false

            override fun createFlow(): WalletCreationFlow {
                // With a card on file, the wallet flow gets the first card's paymentMeanSerialId;
                // with none, it gets null arguments.
                val walletArguments = if (isCardExist) WalletCreationFlow.WalletArgs.buildArgs(paymentMeanSerialId = StaticFileStore.getAgreementDetails().creditCards[0].paymentMeanSerialId) else null
                return WalletCreationFlow(walletArguments)
            }

            // Any result, back or null included, clears the guard and ends the whole credit-card
            // flow.
            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): ChildFlowStep.StepOutcome {
                creditCardSteps.reset()
                return ChildFlowStep.StepOutcome.FINISH_FLOW
            }
        })

        addStep(object : FramedStepFlow<WalletFlowTarget>() {
            // Always recreated, unlike the sub-flows around it, which ask the guard.
            override fun needsRecreate(): Boolean {
                return true
            }

            override fun detach() {}

            override fun isComplete(): Boolean {
                return !creditCardSteps.isBlocked(CreditCardStep.CREDIT_CARD_INSTRUCTIONS)
            }

            override fun createFragment(context: Context?): WalletInstructionFragment {
                return WalletInstructionFragment()
            }

            override fun getResultData(): ActionButtonModel {
                // Example: with a card on file, the button reads the switch-default string and
                // leads to CARD_MANAGER; with no card, it reads the add-card string and leads to
                // CONTINUE, which marks ADD_REPLACE_CREDIT_CARD below.
                val nextText = baseActivityFlow.getString(if (isCardExist) R.string.btn_switch_default else R.string.instruction_dialog_add_card_btn)
                return ActionButtonModel(nextText, if (isCardExist) WalletFlowTarget.CARD_MANAGER else WalletFlowTarget.CONTINUE)
            }

            override fun handleResult(action: NavigationAction?, result: WalletFlowTarget?) {
                // Anything but a confirmed CONTINUE carrying a target leaves the whole flow.
                if (action != NavigationAction.CONTINUE || result == null) {
                    advanceFlow(NavigationAction.EXIT)
                } else {
                    // Targets without a case here mark nothing and do not advance.
                    when(result) {
                        WalletFlowTarget.CONTINUE -> creditCardSteps.markCurrent(CreditCardStep.ADD_REPLACE_CREDIT_CARD)
                        WalletFlowTarget.CARD_MANAGER -> creditCardSteps.markCurrent(CreditCardStep.CREDIT_CARD_MANAGER)
                        WalletFlowTarget.BITCARD -> creditCardSteps.markCurrent(CreditCardStep.BITCARD)
                        WalletFlowTarget.KYC_REGULATION -> creditCardSteps.markCurrent(CreditCardStep.KYC_REGULATION)
                        else -> {}
                    }
                }
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean = creditCardSteps.isBlocked(CreditCardStep.BITCARD).not()

            override fun createFlow(): BitCardFlow = BitCardFlow(BitCardFlow.buildArguments())

            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.add_bitcard)
            }

            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): ChildFlowStep.StepOutcome {
                // On CONTINUE the bit card is done and the flow ends; any other result detaches
                // this sub-flow and re-marks the instruction stage so the flow goes on from there.
                if (resultCode == NavigationAction.CONTINUE) {
                    creditCardSteps.reset()
                    return ChildFlowStep.StepOutcome.FINISH_FLOW
                } else {
                    onDetached()
                    creditCardSteps.markCurrent(CreditCardStep.CREDIT_CARD_INSTRUCTIONS)
                    return ChildFlowStep.StepOutcome.CONTINUE_FLOW
                }
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean = creditCardSteps.isBlocked(CreditCardStep.ADD_REPLACE_CREDIT_CARD).not()

            fun isOptional(): Boolean = false

            override fun createFlow(): AddCreditCardFlow = AddCreditCardFlow(AddCreditCardFlow.createArguments(instructionScreenStatus = DisplayMode.SHORT))

            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): ChildFlowStep.StepOutcome {
                // Only BACK returns to the instructions; every other result, null included, resets
                // the guard and finishes.
                if (resultCode == NavigationAction.BACK) {
                    onDetached()
                    creditCardSteps.markCurrent(CreditCardStep.CREDIT_CARD_INSTRUCTIONS)
                    return ChildFlowStep.StepOutcome.CONTINUE_FLOW
                }
                creditCardSteps.reset()
                return ChildFlowStep.StepOutcome.FINISH_FLOW
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean = creditCardSteps.isBlocked(CreditCardStep.CREDIT_CARD_MANAGER).not()

            override fun createFlow(): CreditCardManagerFlow = CreditCardManagerFlow()

            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): ChildFlowStep.StepOutcome {
                creditCardSteps.reset()
                return ChildFlowStep.StepOutcome.FINISH_FLOW
            }
        })

        addStep(object : FrameAwareFlow() {
            override fun needsRecreate(): Boolean = creditCardSteps.isBlocked(CreditCardStep.KYC_REGULATION).not()

            override fun createFlow(): OnBoardingFlow = OnBoardingFlow()

            override fun resolveOutcome(resultCode: NavigationAction?, response: Parcelable?): ChildFlowStep.StepOutcome {
                // KYC ends the flow on CONTINUE but, unlike the other finishing sub-flows, leaves
                // the guard as it is; any other result keeps the flow running.
                if (resultCode == NavigationAction.CONTINUE) return ChildFlowStep.StepOutcome.FINISH_FLOW
                else return ChildFlowStep.StepOutcome.CONTINUE_FLOW
            }
        })
    }

    fun isCancelable(): Boolean = false

    inner class CreditCardCheckFlow : JobFlowBase() {

        override fun onDetached() {
        }

        override fun isDialogRequired(): Boolean = false

        override fun canStart(): Boolean = true

        override fun runJob(context: Context?) {
            // With no card there is nothing to validate, so the server call is skipped and the
            // instruction screen is marked directly.
            if (isCardExist) {
                val client = ApiClientFactory.getExtendedClient()
                client
                        .validateWalletCreditCard(StaticFileStore.getAgreementDetails().creditCards[0].paymentMeanSerialId)
                        .enqueue(ApprovalWriteCallback())
            } else {
                creditCardSteps.markCurrent(CreditCardStep.CREDIT_CARD_INSTRUCTIONS)
                proceedWith(NavigationAction.CONTINUE)
            }
        }

        inner class ApprovalWriteCallback : NetworkCallback<ApprovalWrite2WalletResponse>() {

            /**
             * A failed validation exits the whole flow rather than falling back to the
             * instructions.
             */
            override fun onRestError(error: DefaultRestError?) {
                proceedWith(NavigationAction.EXIT)
            }

            override fun onData(t: ApprovalWrite2WalletResponse?) {
                // A null response or a false flag both lead to the instruction screen; only an
                // explicit true opens wallet creation with the existing card.
                if (t?.walletAllowedCardSwitch == true) {
                    creditCardSteps.markCurrent(CreditCardStep.INSERT_CREDIT_CARD)
                } else {
                    creditCardSteps.markCurrent(CreditCardStep.CREDIT_CARD_INSTRUCTIONS)
                }
                proceedWith(NavigationAction.CONTINUE)
            }
        }

    }

}
