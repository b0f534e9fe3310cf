/*
 * Runs a three-step framed flow: a subscriptions list, a promotional screen, and a QR scan child
 * flow. One StepGuard keyed by the Screen enum is the only state the steps share. Each step's
 * handleResult or resolveOutcome turns the navigation action and result into screens.markCurrent
 * or screens.reset. The isComplete and needsRecreate methods then read the guard back through
 * screens.isBlocked. populateSteps adds the steps in the same order as the enum, and createView
 * builds the toolbar with its back button wired to the activity's back press.
 */
package com.valvinia.payments.paymentsapp.bitgov

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.flows.ChildFlowStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.QrScanFlow
import com.valvinia.payments.paymentsapp.bitgov.promotional.PromotionalScreenFragment
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionRepository
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionsFragment
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.UnsubscribeMessages

class BitGovSubscriptionsFlow : FramedFlowActivity() {

    /**
     * The first argument is BITGOV_SUBSCRIPTIONS, and the spread operator passes every Screen
     * value from values() as separate vararg arguments, in declaration order.
     */
    private val screens = StepGuard<Screen>(
        Screen.BITGOV_SUBSCRIPTIONS,
        *Screen.values()
    )

    override fun isInteractive(): Boolean = false

    override fun createView(context: Context?): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.simple_toolbar_view, null)
        val cancelButton = layout.findViewById<ImageButton>(R.id.cancel_button)
        cancelButton.visibility = View.INVISIBLE
        // The toolbar colour and pending-list title are applied only when the guard blocks the
        // subscriptions screen and a context is available for the resource lookups.
        if (screens.isBlocked(Screen.BITGOV_SUBSCRIPTIONS) && context != null) {
            @ColorInt val backgroundColor = ContextCompat.getColor(context, R.color.tool_bar)
            layout.setBackgroundColor(backgroundColor)
            val headerText = (layout.findViewById<View>(R.id.toolbar_header) as TextView)
            headerText.text = context.getString(R.string.toolbar_bitgov_pending_list_title)
        }

        // Twenty dp, converted to pixels by DisplayUtils, becomes both top and bottom padding; the
        // left and right padding keep the values the inflated layout already has.
        val sideLogoutPadding = DisplayUtils.dpToPxSystem(20)

        layout.setPadding(layout.paddingLeft,sideLogoutPadding,layout.paddingRight,sideLogoutPadding)

        // The secondary toolbar view is removed from layout with GONE, while the cancel button
        // above stays invisible but still takes up space.
        layout.findViewById<View>(ViewIds.toolbarSecondaryView).visibility = View.GONE

        (layout.findViewById<View>(R.id.back_button) as ImageView).setOnClickListener { cancel ->
            handleBackClick(cancel)
        }
        return layout
    }

    override fun populateSteps() {
        // Subscriptions step, built with a new BitgovSubscriptionRepository each time its fragment
        // is created.
        addStep(object : FramedStepFlow<SubscriptionsFragment.ScreenEvent>() {

            override fun createFragment(context: Context): SubscriptionsFragment {
                return SubscriptionsFragment.create(SubscriptionRepository.BitgovSubscriptionRepository())
            }

            // Always true, so this step asks to be rebuilt rather than reusing its previous
            // fragment.
            override fun needsRecreate(): Boolean = true

            override fun handleResult(navigationAction: NavigationAction?, result: SubscriptionsFragment.ScreenEvent?) {
                // With CONTINUE, ContinueEvent marks SCAN_QR, ExitEvent marks BITGOV_SUBSCRIPTIONS
                // and ErrorEvent marks PROMOTIONAL_SCREEN; any other or null result changes
                // nothing. BACK and EXIT both reset the guard, and any other action is ignored.
                when(navigationAction){
                    NavigationAction.CONTINUE ->{
                        when(result){
                            is SubscriptionsFragment.ScreenEvent.ContinueEvent -> {
                                screens.markCurrent(Screen.SCAN_QR)
                            }
                            is SubscriptionsFragment.ScreenEvent.ExitEvent -> {
                                screens.markCurrent(Screen.BITGOV_SUBSCRIPTIONS)
                            }
                            is SubscriptionsFragment.ScreenEvent.ErrorEvent -> {
                                screens.markCurrent(Screen.PROMOTIONAL_SCREEN)
                            }
                            else -> {}
                        }
                    }
                    NavigationAction.BACK -> {
                        screens.reset()
                    }
                    NavigationAction.EXIT -> {
                        screens.reset()
                    }
                    else -> {}
                }
            }

            // Builds a new UnsubscribeMessages on each call from three string resource ids.
            override fun getResultData(): UnsubscribeMessages = UnsubscribeMessages(R.string.bitgov_unsubscribe_title,R.string.bitgov_unsubscribe_description,R.string.bitgov_unsubscribe_color_btn)

            // Reports completion purely from the guard: done whenever BITGOV_SUBSCRIPTIONS is not
            // blocked.
            override fun isComplete(): Boolean {
                return !screens.isBlocked(Screen.BITGOV_SUBSCRIPTIONS)
            }

            override fun getTransition(context: Context?, isShowBack: Boolean): FlowAnimation = FlowAnimation.forType(
                FlowTransitionType.EMPTY
            )

            // This step reports that it cannot be interrupted.
            override fun canInterrupt(): Boolean = false

            override fun detach() {
            }
        })

        // Promotional step, reached when the subscriptions screen reports an ErrorEvent.
        addStep(object : FramedStepFlow<PromotionalScreenFragment.PromotionalAction>() {
            override fun createFragment(context: Context): PromotionalScreenFragment =  PromotionalScreenFragment()

            override fun getResultData(): Any = Any()

            // False, so the existing PromotionalScreenFragment can be reused instead of rebuilt.
            override fun needsRecreate(): Boolean = false

            // Only CONTINUE together with ConfirmAction moves on to SCAN_QR; CONTINUE with any
            // other result, including null, leaves the guard as it is. The fragment sends exactly
            // two results: CONTINUE with ConfirmAction and EXIT with null.
            override fun handleResult(navigationAction: NavigationAction?, flowResult: PromotionalScreenFragment.PromotionalAction?) {
                when(navigationAction){
                    NavigationAction.CONTINUE ->{
                        if(flowResult is PromotionalScreenFragment.PromotionalAction.ConfirmAction)
                            screens.markCurrent(Screen.SCAN_QR)
                    }
                    NavigationAction.BACK -> {
                        screens.reset()
                    }
                    NavigationAction.EXIT -> {
                        screens.reset()
                    }
                    else -> {}
                }
            }

            // Complete when the guard no longer blocks PROMOTIONAL_SCREEN.
            override fun isComplete(): Boolean  {
                return !screens.isBlocked(Screen.PROMOTIONAL_SCREEN)
            }

            override fun getTransition(context: Context?, isShowBack: Boolean): FlowAnimation = FlowAnimation.forType(
                FlowTransitionType.EMPTY
            )

            fun isLastStep(): Boolean = false

            override fun detach() {
            }
        })

        // QR scan step, hosted as a child flow rather than a fragment.
        addStep(object : FrameAwareFlow() {
            override fun createFlow(): QrScanFlow {
                // The child flow is started with an empty bundle, so it gets no arguments.
                return QrScanFlow(Bundle.EMPTY)
            }

            override fun resolveOutcome(
                navigationAction: NavigationAction?,
                result: Parcelable?
            ): ChildFlowStep.StepOutcome {
                // Whatever the scan returns, go back to the subscriptions list
                onDetached()
                // Calls onDetached first and then marks the subscriptions list, whatever the
                // action, including null. It always returns CONTINUE_FLOW.
                screens.markCurrent(Screen.BITGOV_SUBSCRIPTIONS)
                return ChildFlowStep.StepOutcome.CONTINUE_FLOW
            }

            // The child flow is rebuilt only when the guard does not block SCAN_QR.
            override fun needsRecreate(): Boolean = !screens.isBlocked(Screen.SCAN_QR)

            override fun resolveFrameMode(): FrameFlowFragment.FrameMode {
                // The scan flow is shown without the surrounding frame.
                return FrameFlowFragment.FrameMode.NO_FRAME
            }

            fun isLastStep(): Boolean = false
        })
    }

    /**
     * The view argument is not used; the click is forwarded to the hosting activity's
     * onBackPressed.
     */
    private fun handleBackClick(view: View){
        activity.onBackPressed()
    }

    /**
     * Declaration order matches the order in which populateSteps adds its steps.
     */
    enum class Screen{
        BITGOV_SUBSCRIPTIONS,
        PROMOTIONAL_SCREEN,
        SCAN_QR
    }
}
