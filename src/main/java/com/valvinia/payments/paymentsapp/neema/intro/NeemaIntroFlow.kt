/*
 * Runs a three-step activity flow: an intro screen, a terms-of-use screen and a registration web
 * page, added in that order by populateSteps. One StepGuard holds the current Step for all of
 * them. Each step's handleResult moves it forward with markCurrent on CONTINUE, or calls reset on
 * BACK and EXIT, and each isComplete reads it back through isBlocked. createView picks the toolbar
 * from the same state. The terms step writes the registration URL into the shared bundle, and the
 * registration step reads it when its fragment is created, so the terms step has to continue
 * first.
 */
package com.valvinia.payments.paymentsapp.neema.intro

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.ToggleState
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.binding.BasicToolbarBinding
import com.valvinia.payments.paymentsapp.binding.FlowToolbarBinding
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.neema.intro2.NeemaIntroFragment
import com.valvinia.payments.paymentsapp.registration.web.RegistrationWebFragment
import com.valvinia.payments.paymentsapp.termsofuse.TermsOfUseFragment
import com.valvinia.payments.paymentsapp.faq.PopupButtonsModel

class NeemaIntroFlow : FramedFlowActivity() {

    enum class Step {
        INTRO,
        TERMS_OF_USE,
        REGISTRATION
    }

    /**
     * Lives as long as the flow object, so a URL stored here by one step is still there when a
     * later step builds its fragment.
     */
    val bundle = Bundle()

    /**
     * Starts at INTRO and lists the three steps in the order INTRO, TERMS_OF_USE, REGISTRATION.
     * This single instance is shared by createView and by every step's handleResult, isComplete
     * and getStatus.
     */
    private val stepper = StepGuard(Step.INTRO, arrayOf(Step.INTRO, Step.TERMS_OF_USE, Step.REGISTRATION))

    override fun createView(context: Context): View {

        // Both toolbars are inflated and given listeners on every call, before the branch below
        // decides which root is returned.
        val fView = FlowToolbarBinding.inflate(LayoutInflater.from(context))
        val bView = BasicToolbarBinding.inflate(LayoutInflater.from(context))
        fView.closeButton.setOnClickListener { onExitClicked(it) }
        bView.closeButton.setOnClickListener { onCloseClicked(it) }
        bView.backButton.setOnClickListener { onBackClicked(it) }
        // Branches are checked top to bottom, so the first step for which isBlocked is true
        // decides the toolbar. If none matches, the basic toolbar comes back with its default
        // button visibility and the listeners set above.
        return when {
            // On the intro screen the flow toolbar is used, and its close button exits the flow.
            stepper.isBlocked(Step.INTRO) ->
                fView.root

            stepper.isBlocked(Step.TERMS_OF_USE) -> {
                // On the terms screen only the back button shows. The back icon gets a color int
                // resolved from white_20_alpha, with no theme.
                bView.showBackButton = true
                bView.showCloseButton = false
                bView.setBackIconRes(
                    ResourcesCompat.getColor(
                        baseActivityFlow.resources,
                        R.color.white_20_alpha,
                        null
                    )
                )
                bView.setCloseIconRes(R.color.black)
                bView.root
            }

            stepper.isBlocked(Step.REGISTRATION) -> {
                // On the registration screen only the close button shows, together with a title.
                // The close listener set above is replaced a few lines below.
                bView.showBackButton = false
                bView.showCloseButton = true
                bView.title = baseActivityFlow.getString(R.string.neema_registration_toolbar_title)
                bView.setBackIconRes(
                    ResourcesCompat.getColor(
                        baseActivityFlow.resources,
                        R.color.nice_blue,
                        null
                    )
                )
                // During registration, closing asks for confirmation first
                bView.closeButton.setOnClickListener { onAbandonClicked(it) }
                bView.root
            }
            else -> bView.root
        }
    }

    override fun populateSteps() {
        // Intro step. It only advances when it gets CONTINUE together with ContinueAction.
        // CONTINUE with any other result leaves the stepper unchanged.
        addStep(
            object :
                FramedStepFlow<NeemaIntroFragment.IntroAction>() {
                override fun createFragment(context: Context) =
                    NeemaIntroFragment.create()

                override fun handleResult(
                    action: NavigationAction?,
                    result: NeemaIntroFragment.IntroAction?
                ) {
                    when (action) {
                        NavigationAction.CONTINUE -> {
                            if (result == NeemaIntroFragment.IntroAction.ContinueAction)
                                stepper.markCurrent(Step.TERMS_OF_USE)
                        }
                        NavigationAction.BACK -> stepper.reset()
                        NavigationAction.EXIT -> stepper.reset()
                        else -> {}
                    }
                }

                // Negation of isBlocked(INTRO), so the answer follows every markCurrent or reset
                // call made by handleResult.
                override fun isComplete(): Boolean = !stepper.isBlocked(Step.INTRO)

                // Asks the flow to exit through advanceFlow, then answers FALSE.
                override fun getStatus(): ToggleState {
                    advanceFlow(NavigationAction.EXIT)
                    return ToggleState.FALSE
                }

                override fun getResultData(): Any = Any()

                // Forward moves slide right and backward moves slide left. All three steps use the
                // same rule.
                override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                    return if (forward)
                        FlowAnimation.forType(FlowTransitionType.SLIDE_RIGHT)
                    else
                        FlowAnimation.forType(FlowTransitionType.SLIDE_LEFT)
                }

                override fun canInterrupt(): Boolean = false

                fun isFirstStep(): Boolean = true

                override fun detach() {}
            }
        )

        // Terms step. Its CONTINUE handling is what feeds the registration step's URL.
        addStep(
            object :
                FramedStepFlow<TermsOfUseFragment.NavigationEvent>() {
                override fun createFragment(context: Context): TermsOfUseFragment {
                    return TermsOfUseFragment.create()
                }

                override fun handleResult(
                    action: NavigationAction?,
                    event: TermsOfUseFragment.NavigationEvent?
                ) {
                    when (action) {
                        NavigationAction.CONTINUE -> {
                            // Only a GoToRegistration event advances. Its url is stored in bundle
                            // before the stepper moves, so the registration fragment can read it
                            // when it is built.
                            if (event is TermsOfUseFragment.NavigationEvent.GoToRegistration) {
                                bundle.putString(EXTRA_URL, event.url)
                                stepper.markCurrent(Step.REGISTRATION)
                            }
                        }
                        NavigationAction.BACK -> stepper.reset()
                        NavigationAction.EXIT -> stepper.reset()
                        else -> {}
                    }
                }

                override fun isComplete(): Boolean = !stepper.isBlocked(Step.TERMS_OF_USE)

                override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                    return if (forward)
                        FlowAnimation.forType(FlowTransitionType.SLIDE_RIGHT)
                    else
                        FlowAnimation.forType(FlowTransitionType.SLIDE_LEFT)
                }

                // Puts the stepper back at INTRO and answers TRUE.
                override fun getStatus(): ToggleState {
                    stepper.markCurrent(Step.INTRO)
                    return ToggleState.TRUE
                }

                override fun getResultData(): Any = Any()

                override fun detach() {}
            }
        )

        // Registration step. It has no CONTINUE case, so the web page leaves this step only
        // through BACK or EXIT, and both of those reset the stepper.
        addStep(
            object : FramedStepFlow<Any?>() {
                override fun handleResult(action: NavigationAction?, result: Any?) {
                    when (action) {
                        NavigationAction.BACK -> stepper.reset()
                        NavigationAction.EXIT -> stepper.reset()
                        else -> {}
                    }
                }

                // Reads the URL written by the terms step. If the bundle holds none under
                // EXTRA_URL, the fragment gets an empty string.
                override fun createFragment(context: Context): RegistrationWebFragment =
                    RegistrationWebFragment.create(bundle.getString(EXTRA_URL,""))

                override fun isComplete(): Boolean = !stepper.isBlocked(Step.REGISTRATION)

                // Opens the abandon confirmation popup and answers DISABLE.
                override fun getStatus(): ToggleState {
                    showAbandonPopup()
                    return ToggleState.DISABLE
                }

                override fun getResultData(): Any = Any()

                override fun getTransition(context: Context?, forward: Boolean): FlowAnimation {
                    return if (forward)
                        FlowAnimation.forType(FlowTransitionType.SLIDE_RIGHT)
                    else
                        FlowAnimation.forType(FlowTransitionType.SLIDE_LEFT)
                }

                override fun detach() {}
            }
        )

    }

    /**
     * Both close buttons send EXIT straight away. Back is handed to the activity's own back
     * handling, and abandon goes through the confirmation popup first.
     */
    private fun onExitClicked(view: View) = advance(NavigationAction.EXIT)
    private fun onCloseClicked(view: View) = advance(NavigationAction.EXIT)
    private fun onBackClicked(view: View) = baseActivityFlow.onBackPressed()
    private fun onAbandonClicked(view: View) = showAbandonPopup()

    /**
     * Builds the abandon-registration popup from its prepared item list. The positive button only
     * dismisses it, leaving the user on the page. The negative button sends EXIT and then
     * dismisses. Dismissal and show both go through the activity's supportFragmentManager.
     */
    private fun showAbandonPopup() {
        val dialog = RecyclerPopupDialog.create(
            list = PopupType.NEEMA_ABANDON_REGISTRATION_POPUP.buildItems(),
            listener = object : PopupButtonsModel.PopupButtonsListener {
                override fun onPositiveClick() {
                    RecyclerPopupDialog.dismissIn(baseActivityFlow.supportFragmentManager)
                }

                override fun onNegativeClick() {
                    advance(NavigationAction.EXIT)
                    RecyclerPopupDialog.dismissIn(baseActivityFlow.supportFragmentManager)
                }
            }
        )
        dialog.withCloseButton(false)
        dialog.show(baseActivityFlow.supportFragmentManager, "BaseRecyclerPopupDialog")

    }

    companion object {
        /**
         * Bundle key that the terms step writes and the registration step reads.
         */
        const val EXTRA_URL = "extra_url"
    }
}
