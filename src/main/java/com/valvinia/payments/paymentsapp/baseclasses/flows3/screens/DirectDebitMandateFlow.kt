/*
 * Shows the direct debit mandate subscriptions list in a framed toolbar, and switches to an
 * empty-state screen when the list reports an error. A single StepGuard, screens, is shared by the
 * toolbar and both steps. The list step's handleResult calls markCurrent or reset on it, and each
 * step's isComplete reads isBlocked for its own screen, so the guard's state decides which step is
 * still pending. createView also reads the guard, so the toolbar's colour and title depend on the
 * guard's state when the view is built.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.EmptyStateDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.EmptyStateFragment
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionRepository
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionsFragment
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.UnsubscribeMessages

class DirectDebitMandateFlow : FramedFlowActivity() {

    /**
     * Built with DIRECT_DEBIT_MANDATE given twice and then EMPTY_LIST_SCREEN; every later read or
     * change of this flow's screen state goes through this one instance.
     */
    private val screens = StepGuard(Screen.DIRECT_DEBIT_MANDATE, Screen.DIRECT_DEBIT_MANDATE, Screen.EMPTY_LIST_SCREEN)

    override fun createView(context: Context?): View? {
        val view = LayoutInflater.from(context).inflate(
            R.layout.simple_toolbar_view,
            null
        )

        view.findViewById<ImageButton>(R.id.cancel_button).visibility = View.GONE

        // Colour and title are set only with a non-null context, and only when isBlocked is true
        // for one of the two screens; both branches apply the same colour and title, so either
        // case gives the same toolbar.
        context?.let { safeContext ->
            if (screens.isBlocked(Screen.DIRECT_DEBIT_MANDATE)) {
                view.setBackgroundColor(ContextCompat.getColor(safeContext, R.color.tool_bar))
                view.findViewById<TextView>(R.id.toolbar_header).text =
                    safeContext.getString(R.string.toolbar_direct_debit_mandate_title)
            }

            if (screens.isBlocked(Screen.EMPTY_LIST_SCREEN)) {
                view.setBackgroundColor(ContextCompat.getColor(safeContext, R.color.tool_bar))
                view.findViewById<TextView>(R.id.toolbar_header).text =
                    safeContext.getString(R.string.toolbar_direct_debit_mandate_title)
            }
        }

        // Top and bottom padding become 20 dp converted to pixels, while the inflated left and
        // right padding are kept.
        view.setPadding(
            view.paddingLeft,
            DisplayUtils.dpToPxSystem(20),
            view.paddingRight,
            DisplayUtils.dpToPxSystem(20)
        )

        view.findViewById<View>(ViewIds.toolbarExtraView).visibility = View.GONE

        val backButton = view.findViewById<ImageView>(R.id.back_button)
        // Forwards the toolbar back button to the host activity's onBackPressed.
        backButton.setOnClickListener {
            activity.onBackPressed()
        }

        return view
    }

    override fun populateSteps() {
        // Step 0: Direct Debit Mandate Subscriptions Screen
        addStep(object : FramedStepFlow<SubscriptionsFragment.ScreenEvent>() {

            override fun canInterrupt(): Boolean {
                return false
            }

            // A fresh fragment and repository are made on every recreation, since
            // needsRecreate always returns true.
            override fun createFragment(context: Context?) =
                SubscriptionsFragment.create(SubscriptionRepository.DdMandateSubscriptionRepository())

            // Both steps return the EMPTY transition type whatever animate is.
            override fun getTransition(context: Context?, animate: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.EMPTY)
            }

            override fun needsRecreate(): Boolean {
                return true
            }

            // The step's result data carries the delete dialog's title, sub title and button
            // string ids, wrapped in UnsubscribeMessages.
            override fun getResultData() = UnsubscribeMessages(
                R.string.direct_debit_mandate_delete_dialog_title,
                R.string.direct_debit_mandate_delete_dialog_sub_title,
                R.string.direct_debit_mandate_delete_dialog_button
            )

            // Only CONTINUE with a non-null event changes the guard: ExitEvent marks
            // DIRECT_DEBIT_MANDATE, ErrorEvent marks EMPTY_LIST_SCREEN, and any other event type
            // is ignored. BACK and EXIT reset the guard; any other action, or null, leaves it as
            // it is.
            override fun handleResult(action: NavigationAction?, result: SubscriptionsFragment.ScreenEvent?) {
                when (action) {
                    NavigationAction.CONTINUE -> {
                        if (result != null) {
                            when (result) {
                                is SubscriptionsFragment.ScreenEvent.ExitEvent -> {
                                    screens.markCurrent(Screen.DIRECT_DEBIT_MANDATE)
                                }
                                is SubscriptionsFragment.ScreenEvent.ErrorEvent -> {
                                    screens.markCurrent(Screen.EMPTY_LIST_SCREEN)
                                }
                                else -> {}
                            }
                        }
                    }
                    NavigationAction.BACK,
                    NavigationAction.EXIT -> screens.reset()
                    else -> {}
                }

            }

            // Complete once isBlocked returns false for DIRECT_DEBIT_MANDATE, so completion
            // follows whatever markCurrent or reset last did to the guard.
            override fun isComplete() = !screens.isBlocked(Screen.DIRECT_DEBIT_MANDATE)
        })

        // Step 1: Empty list screen
        addStep(object : FramedStepFlow<Any>() {

            override fun canInterrupt(): Boolean {
                return false
            }

            override fun getTransition(context: Context?, animate: Boolean): FlowAnimation {
                return FlowAnimation.forType(FlowTransitionType.EMPTY)
            }

            // With a null context both informative texts are passed as null; the drawable id is
            // passed either way.
            override fun createFragment(context: Context?) = EmptyStateFragment.create(
                EmptyStateDataModel(
                    context?.getString(R.string.direct_debit_mandate_informative_screen_top_text),
                    context?.getString(R.string.direct_debit_mandate_informative_screen_bottom_text),
                    R.drawable.ic_group_3
                )
            )

            // Any action, null included, resets the guard; the result is ignored.
            override fun handleResult(action: NavigationAction?, result: Any?) {
                screens.reset()
            }

            override fun isComplete() = !screens.isBlocked(Screen.EMPTY_LIST_SCREEN)

            override fun getResultData() = Any()
        })
    }

    override fun isInteractive(): Boolean {
        return false
    }

    /**
     * Keys for the screens guard, used by the toolbar and both steps.
     */
    enum class Screen { DIRECT_DEBIT_MANDATE, EMPTY_LIST_SCREEN }
}
