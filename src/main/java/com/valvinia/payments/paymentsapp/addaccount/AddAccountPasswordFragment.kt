/*
 * Runs a two-step framed flow: a PIN code step that collects the transfer password, then the
 * add-bank-account step that receives it. A StepGuard records which step is current, and its state
 * decides how the toolbar is built and whether each step counts as complete. On CONTINUE, the
 * first step stores the password and marks ADD_BANK_ACCOUNT current. The second step resets the
 * guard on BACK, EXIT or CONTINUE, and keeps its result bundle as the state that saveState
 * returns.
 */
package com.valvinia.payments.paymentsapp.addaccount

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.binding.BasicToolbarBinding
import com.valvinia.payments.paymentsapp.addaccount.screen.AddBankAccountFragment

class AddAccountPasswordFragment : FramedFlowActivity() {

    override fun isInteractive() = false

    enum class Step {
        PASSWORD, ADD_BANK_ACCOUNT
    }

    /**
     * Starts on PASSWORD with both steps listed. Only markCurrent in the PIN step and reset in the
     * account step move it afterwards.
     */
    private val steps = StepGuard(Step.PASSWORD, arrayOf(Step.PASSWORD, Step.ADD_BANK_ACCOUNT))
    /**
     * Set from whatever the PIN step returns. The account step reads it when its fragment is
     * created and substitutes an empty string for null.
     */
    private var password: String? = null
    /**
     * Kept so the account step's getStatus can reach the toolbar's back button.
     */
    private var binding: BasicToolbarBinding? = null
    override fun createView(context: Context?): View {
        val toolbarBinding: BasicToolbarBinding = BasicToolbarBinding.inflate(LayoutInflater.from(context), null, false)
        toolbarBinding.apply {
            // Both flags read the same isBlocked(PASSWORD) check with opposite sense, so exactly
            // one of back and close is shown.
            showBackButton = steps.isBlocked(Step.PASSWORD)
            showCloseButton = !steps.isBlocked(Step.PASSWORD)
            if (steps.isBlocked(Step.PASSWORD)) {
                title = context?.getString(R.string.add_bank_account_title)
                backIconRes = context?.getColor(R.color.nice_blue)
                backButton.setOnClickListener { onBackClick(it) }
            } else {
                title = ""
            }
        }
        binding = toolbarBinding
        return toolbarBinding.root
    }

    /**
     * Returns null until the account step's handleResult has run, and after that the last bundle
     * it received.
     */
    override fun saveState(): Parcelable? = savedState

    private var savedState: Bundle? = null


    private fun onBackClick(view: View) {
        advance(NavigationAction.BACK)
    }

    override fun populateSteps() {
        addStep(object : FramedStepFlow<String>() {
            override fun detach() {}

            override fun createFragment(context: Context): FragmentPinCode {
                return FragmentPinCode.factory.newDefaultInstance()
            }

            override fun getTitle(): String {
                return baseActivityFlow.getString(R.string.transfer_password)
            }

            override fun isComplete(): Boolean {
                // The PIN step counts as complete as soon as a non-empty password has been stored,
                // whatever action delivered it.
                return !password.isNullOrEmpty()
            }

            // The password is overwritten before the action is checked, so a BACK result also
            // replaces it.
            override fun handleResult(action: NavigationAction?, result: String?) {
                this@AddAccountPasswordFragment.password = result
                if (action == NavigationAction.CONTINUE) {
                    steps.markCurrent(Step.ADD_BANK_ACCOUNT)
                } else if (action == NavigationAction.BACK) {
                    baseActivityFlow.onBackPressed()
                }
            }

            override fun getResultData(): Any {
                return Any()
            }

            fun isModal(): Boolean {
                return true
            }

            override fun canInterrupt() = false
        })

        addStep(object : FramedStepFlow<Bundle>() {
            override fun handleResult(action: NavigationAction?, result: Bundle?) {
                savedState = result
                // Any of these three actions returns the guard to its starting state, so the next
                // pass through the flow begins again at PASSWORD.
                if (action == NavigationAction.BACK || action == NavigationAction.EXIT || action == NavigationAction.CONTINUE) {
                    steps.reset()
                }
            }

            // Completion is read from the guard rather than from any account data.
            override fun isComplete() = !steps.isBlocked(Step.ADD_BANK_ACCOUNT)

            // If the back button is shown, this clicks it, which runs onBackClick and advances
            // with BACK, and then reports DISABLE. If the binding or button is missing, or the
            // button is hidden, the base status is used.
            override fun getStatus(): ToggleState {
                binding?.backButton?.let {
                    if (it.isShown) {
                        binding?.backButton?.callOnClick()
                        return ToggleState.DISABLE
                    } else {
                        return super.getStatus()
                    }
                }
                return super.getStatus()
            }

            override fun detach() {}



            // Moving forward slides right and moving backward slides left.
            override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                return FlowAnimation.forType(if (forward) FlowTransitionType.SLIDE_RIGHT else FlowTransitionType.SLIDE_LEFT)
            }

            override fun createFragment(context: Context?): AddBankAccountFragment {
                // A new REST repository is built each time the fragment is created, and the
                // password is read at that moment.
                return AddBankAccountFragment.create(AccountRepository.RestAccountRepository(), password ?: "")
            }

            override fun getResultData(): Any = Any()

            fun isModal(): Boolean {
                return true
            }

            override fun canInterrupt() = false
        })
    }


}
