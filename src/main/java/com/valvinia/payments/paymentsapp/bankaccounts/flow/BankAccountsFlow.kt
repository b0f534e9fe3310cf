/*
 * Runs the bank-accounts screen as a framed flow with four steps: a manage-accounts fragment and
 * three child flows for deleting an account, adding one and KYC onboarding. A single StepGuard is
 * shared by every step, by the toolbar and by isInteractive. The manage step's handleResult marks
 * a child step current. Each child's resolveOutcome then marks MANAGE_BANK_ACCOUNTS again or
 * finishes the whole flow. selectedAccount carries the tapped account from the manage step into
 * the delete flow, so it is set before that flow is created.
 */
package com.valvinia.payments.paymentsapp.bankaccounts.flow

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.valvinia.payments.flows.ChildFlowStep
import com.valvinia.payments.flows.Flow2
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeleteBankAccountFlow
import com.valvinia.payments.paymentsapp.binding.BasicToolbarBinding
import com.valvinia.payments.paymentsapp.addaccount.AddAccountPasswordFragment
import com.valvinia.payments.paymentsapp.manageaccounts.ManageBankAccountsFragment
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount

class BankAccountsFlow : FramedFlowActivity() {

    /**
     * Set only when the manage step reports a delete click and read when the delete flow is built.
     * It is never cleared, so it keeps the last tapped account.
     */
    private var selectedAccount: BankAccount? = null
    private val resultBundle = Bundle()
    /**
     * Shared by all four step objects below. MANAGE_BANK_ACCOUNTS is passed twice, followed by the
     * other three steps in enum order.
     */
    private val steps = StepGuard(
        Step.MANAGE_BANK_ACCOUNTS,
        Step.MANAGE_BANK_ACCOUNTS,
        Step.ADD_BANK_ACCOUNT,
        Step.DELETE_BANK_ACCOUNT,
        Step.KYC_REGULATION
    )

    /**
     * Exits the flow first and then logs a back-abandonment event with the localized report-back
     * and manage-accounts labels.
     */
    private fun onBackButtonClicked(view: View?) {
        advance(NavigationAction.EXIT)
        AbandonmentEvents.instance.trackBackAbandonment(
            PaymentsApp.getInstance().getString(R.string.report_back),
            PaymentsApp.getInstance().getString(R.string.manage_accounts)
        )
    }

    // Own toolbar only on the manage and add-account steps
    override fun createView(context: Context?): View {
        // Both steps use the same toolbar. The manage step shows back without close, and the add
        // step shows close without back.
        if (steps.isBlocked(Step.MANAGE_BANK_ACCOUNTS) || steps.isBlocked(Step.ADD_BANK_ACCOUNT)) {
            val inflater = LayoutInflater.from(context)
            val toolbarBinding = BasicToolbarBinding.inflate(inflater, null, false)
            toolbarBinding.showCloseButton = !steps.isBlocked(Step.MANAGE_BANK_ACCOUNTS)
            toolbarBinding.showBackButton = steps.isBlocked(Step.MANAGE_BANK_ACCOUNTS)
            // The add step gets an empty title. On the manage step the title is null when context
            // is null.
            val title: String? = if (steps.isBlocked(Step.MANAGE_BANK_ACCOUNTS)) {
                context?.getString(R.string.user_bank_accounts_toolbar_title)
            } else {
                ""
            }
            toolbarBinding.title = title

            if (context != null) {
                // Receives a color resolved from the context, blue on the manage step and
                // transparent on the add step. It is left unset when context is null.
                toolbarBinding.backIconRes =
                    if (steps.isBlocked(Step.MANAGE_BANK_ACCOUNTS)) {
                        ContextCompat.getColor(context, R.color.nice_blue)
                    } else {
                        ContextCompat.getColor(context, R.color.transparent)
                    }
            }
            // Only the back button gets a listener here.
            toolbarBinding.backButton.setOnClickListener {
                onBackButtonClicked(it)
            }
            return toolbarBinding.root
        } else
            return super.createView(context)
    }

    override fun saveState(): Parcelable {
        return resultBundle
    }

    /**
     * Registers the steps in order: manage, delete, add, KYC. Each step reads and writes the
     * shared guard.
     */
    override fun populateSteps() {
        addStep(object :
            FramedStepFlow<ManageBankAccountsFragment.Action>() {
            override fun createFragment(context: Context?): ManageBankAccountsFragment {
                // A fresh RemoteBankAccountRepository is created each time the fragment is
                // created.
                return ManageBankAccountsFragment.create(BankAccountRepository.RemoteBankAccountRepository())
            }

            override fun handleResult(
                action: NavigationAction?,
                result: ManageBankAccountsFragment.Action?
            ) {
                // BACK and EXIT reset the guard. CONTINUE marks the child step that matches the
                // result's type. Any other action, or an unmatched or null result, leaves the
                // guard untouched.
                when (action) {
                    NavigationAction.BACK, NavigationAction.EXIT -> {
                        steps.reset()
                    }

                    NavigationAction.CONTINUE -> when (result) {

                        is ManageBankAccountsFragment.Action.AddAccountAction -> {
                            steps.markCurrent(Step.ADD_BANK_ACCOUNT)
                        }

                        is ManageBankAccountsFragment.Action.DeleteBankAccountClicked -> {
                            // Stored before the mark so the delete flow built next can read this
                            // account's id.
                            selectedAccount = result.bankAccount
                            steps.markCurrent(Step.DELETE_BANK_ACCOUNT)
                        }

                        is ManageBankAccountsFragment.Action.PermissionsPopupAction -> {
                            steps.markCurrent(Step.KYC_REGULATION)
                        }

                        else -> {}
                    }

                    else -> {}
                }
            }

            override fun detach() { }

            // Complete exactly when the guard does not report MANAGE_BANK_ACCOUNTS as blocked,
            // which ties this step's completion to the marks made in handleResult.
            override fun isComplete(): Boolean {
                return !steps.isBlocked(Step.MANAGE_BANK_ACCOUNTS)
            }

            override fun getResultData(): Any {
                return Any()
            }

            fun isFrameEnabled(): Boolean {
                return true
            }

            fun isStepEnabled(): Boolean {
                return true
            }

            // Forward moves slide right and backward moves slide left.
            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                return FlowAnimation.forType(if (forward) FlowTransitionType.SLIDE_RIGHT else FlowTransitionType.SLIDE_LEFT)
            }
        })

        // Delete-account child flow.
        addStep(object : FrameAwareFlow() {
            fun isFrameEnabled(): Boolean {
                return false
            }

            // A new flow is requested whenever the guard does not report DELETE_BANK_ACCOUNT as
            // blocked.
            override fun needsRecreate(): Boolean {
                return !steps.isBlocked(Step.DELETE_BANK_ACCOUNT)
            }

            // Whatever the action or result, this detaches, marks MANAGE_BANK_ACCOUNTS and
            // continues, so deleting never finishes the outer flow.
            override fun resolveOutcome(
                action: NavigationAction?,
                result: Parcelable?
            ): ChildFlowStep.StepOutcome {
                onDetached()
                steps.markCurrent(Step.MANAGE_BANK_ACCOUNTS)
                return ChildFlowStep.StepOutcome.CONTINUE_FLOW
            }

            override fun createFlow(): Flow2 {
                // Passes the selected account's id, or an empty string when no account was
                // selected.
                return DeleteBankAccountFlow(
                    DeleteBankAccountFlow.createArguments(
                        selectedAccount?.id ?: ""
                    )
                )
            }


        })

        // Add-account child flow.
        addStep(object : FrameAwareFlow() {
            fun isFrameEnabled(): Boolean {
                return false
            }

            // A new flow is requested whenever the guard does not report ADD_BANK_ACCOUNT as
            // blocked.
            override fun needsRecreate(): Boolean {
                return !steps.isBlocked(Step.ADD_BANK_ACCOUNT)
            }

            override fun resolveOutcome(
                action: NavigationAction?,
                result: Parcelable?
            ): ChildFlowStep.StepOutcome {
                onDetached()
                // A result that is not a Bundle, or that lacks the flag, counts as false.
                val bundle = result as? Bundle
                // Only a true SHOULD_NAVIGATE_TO_FLOW_HOME finishes the whole flow, and it leaves
                // the guard unmarked. Every other result returns to the manage step.
                return if (bundle?.getBoolean(
                        "SHOULD_NAVIGATE_TO_FLOW_HOME"
                    ) == true
                ) ChildFlowStep.StepOutcome.FINISH_FLOW
                else {
                    steps.markCurrent(Step.MANAGE_BANK_ACCOUNTS)
                    ChildFlowStep.StepOutcome.CONTINUE_FLOW
                }
            }

            override fun createFlow(): Flow2 {
                return AddAccountPasswordFragment()
            }

        })

        // KYC onboarding child flow. Unlike the other two children, it does not call onDetached
        // when it resolves.
        addStep(object : FrameAwareFlow() {
            override fun resolveOutcome(
                action: NavigationAction?,
                result: Parcelable?
            ): ChildFlowStep.StepOutcome {
                // CONTINUE from onboarding finishes the outer flow. BACK, EXIT or a null action
                // marks the manage step and continues.
                return if (action == NavigationAction.CONTINUE)  ChildFlowStep.StepOutcome.FINISH_FLOW else {
                    steps.markCurrent(Step.MANAGE_BANK_ACCOUNTS)
                    ChildFlowStep.StepOutcome.CONTINUE_FLOW
                }
            }

            override fun needsRecreate(): Boolean {
                return !steps.isBlocked(Step.KYC_REGULATION)
            }

            override fun createFlow(): OnBoardingFlow {
                return OnBoardingFlow()
            }
        })

    }

    /**
     * False while the guard reports the add or delete step as blocked. The manage and KYC steps
     * leave the flow interactive.
     */
    override fun isInteractive(): Boolean {
        return !steps.isBlocked(Step.DELETE_BANK_ACCOUNT) && !steps.isBlocked(Step.ADD_BANK_ACCOUNT)
    }

    enum class Step {
        MANAGE_BANK_ACCOUNTS,
        ADD_BANK_ACCOUNT,
        DELETE_BANK_ACCOUNT,
        KYC_REGULATION
    }

}
