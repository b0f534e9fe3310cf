/*
 * Shows an onboarding intro screen whose texts come from the stored user status, and reports the
 * user's choices to the enclosing flow through submitResult. createView can rewrite the stored
 * onboarding status to NEW_USER_ONBOARDING_PROCESS before inflating the layout. That stored status
 * later hides the close button and suppresses the exit dialog. onBindStep fills the views, sets
 * close-button visibility, attaches click listeners and records the display date. A close tap goes
 * through onCloseClick and showExitDialog, which either asks for confirmation or returns
 * BackResult at once.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpImageButton
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.AnalyticsEvents
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.FragmentOnBoardingIntroBinding
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.faq2.FaqBottomSheetDialog
import com.valvinia.payments.paymentsapp.faq2.FaqType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatus
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatusResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.model.UserStatusEnum
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import java.util.Date
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The private constructor forces creation through newInstance, so the arguments bundle is always
 * attached.
 */
class OnBoardingIntroFragment private constructor() : FrameFlowFragment() {

    override fun getDefaultBackground() = R.drawable.on_boarding_gradient_411

    /**
     * Read once when the fragment object is constructed, not at bind time, so the texts set in
     * onBindStep reflect the status at construction.
     */
    private var userStatus: UserStatusEnum = StaticFileStore.getUserStatus()
    private var shouldShowCompletePopup: Boolean = true

    /**
     * Nothing is done here; texts, visibility and listeners are set in onBindStep instead.
     */
    override fun onRootViewReady(rootView: View?) {

    }

    companion object {
        /**
         * The bundle becomes the fragment arguments, which onBindStep reads for
         * SHOULD_SHOW_COMPLETE_ONBOARDING_POPUP.
         */
        fun newInstance(bundle: Bundle): OnBoardingIntroFragment {
            return OnBoardingIntroFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Runs from onBindStep once the view exists; each !! throws NullPointerException if the view
     * or an id is missing rather than skipping that listener.
     */
    private fun bindClickListeners() {
        view?.findViewById<LinearLayout>(ViewIds.faqLink)!!.setOnClickListener {
            onFaqClick(it)
        }

        view?.findViewById<BnhpImageButton>(ViewIds.closeButton)!!.setOnClickListener {
            onCloseClick(it)
        }

        view?.findViewById<BnhpButton>(ViewIds.continueButton)!!.setOnClickListener {
            onContinueClick(it)
        }

    }

    /**
     * Logs the FAQ action, then opens a bottom sheet with the KYC questions under a fixed tag in
     * the parent fragment manager.
     */
    private fun onFaqClick(view: View) {
        AnalyticsEvents.ActionEvents.instance.trackActionWithPage(
                PaymentsApp.getContext().getString(R.string.fill_details_intro_action),
                PaymentsApp.getContext().getString(R.string.intro_qa_link)
        )
        FaqBottomSheetDialog(
            faqType = FaqType.KYC
        ).show(parentFragmentManager, "FAQBottomSheetDialog")
    }

    /**
     * Abandonment is tracked on every close tap, even when showExitDialog then returns without
     * acting during new user onboarding.
     */
    private fun onCloseClick(view: View) {
        AnalyticsEvents.AbandonmentEvents.instance.trackAbandonment(
                PaymentsApp.getContext().getString(R.string.close_x),
                PaymentsApp.getContext().getString(R.string.fill_details_intro))
        showExitDialog()
    }

    /**
     * The flow is told to continue first, and the analytics event is logged afterwards.
     */
    private fun onContinueClick(view: View) {
        submitResult(
            NavigationAction.CONTINUE,
            OnBoardingFlow.OnBoardingResult.KycOnBoardingResult
        )
        AnalyticsEvents.ActionEvents.instance.trackActionWithPage(
                PaymentsApp.getContext().getString(R.string.fill_details_intro_action),
                PaymentsApp.getContext().getString(R.string.intro_complete_details)
        )
    }

    /**
     * Cancel handler: it only dismisses the dialog, so the user stays on the intro screen.
     */
    private fun onAbandonNoClick(dialog: DialogInterface, which: Int) {
        AnalyticsEvents.ActionEvents.instance.trackActionWithPage(
                PaymentsApp.getContext().getString(R.string.fill_details_abandonment_action),
                PaymentsApp.getContext().getString(R.string.fill_details_abandonment_no))
        dialog.dismiss()
    }

    /**
     * Confirm handler: it dismisses the dialog first, then sends the same BackResult that onResume
     * and the no-birthdate branch send.
     */
    private fun onAbandonYesClick(dialog: DialogInterface, which: Int) {
        AnalyticsEvents.ActionEvents.instance.trackActionWithPage(
                PaymentsApp.getContext().getString(R.string.fill_details_intro),
                PaymentsApp.getContext().getString(R.string.close_x))
        dialog.dismiss()
        submitResult(
            NavigationAction.CONTINUE,
            OnBoardingFlow.OnBoardingResult.BackResult
        )
    }

    /**
     * A null stored status fails the safe-call comparison and falls to the else branch, so the
     * button is shown.
     */
    private fun updateCloseButtonVisibility() {
        val onboardingStatus = StaticFileStore.getOnBoardingStatus()

        // New user onboarding - hide the close button (x)
        if (onboardingStatus?.onboardingStatus == OnBoardingStatus.NEW_USER_ONBOARDING_PROCESS) {
            // INVISIBLE keeps the button's layout space, so the surrounding views do not shift.
            view?.findViewById<BnhpImageButton>(ViewIds.closeButton)!!.visibility = View.INVISIBLE

        } else {
            view?.findViewById<BnhpImageButton>(ViewIds.closeButton)!!.visibility = View.VISIBLE

        }
    }


    override fun onResume() {
        super.onResume()
        // Tracked on every resume, including a return from the FAQ sheet or from the background.
        AnalyticsEvents.ScreenAnalytics.trackScreen(
                PaymentsApp.getContext().getString(R.string.fill_details_intro), activityFlow)

        val onboardingStatus = StaticFileStore.getOnBoardingStatus()
        // Once the stored status is ONBOARDING_DONE, the step closes itself with BackResult
        // whenever it resumes.
        if (onboardingStatus.onboardingStatus == OnBoardingStatus.ONBOARDING_DONE) {
            // Launching on the main dispatcher posts submitResult to run after onResume returns
            // instead of inside it.
            MainScope().launch {
                this@OnBoardingIntroFragment.submitResult(
                    NavigationAction.CONTINUE,
                    OnBoardingFlow.OnBoardingResult.BackResult
                )
            }
        }

    }


    override fun onBindStep(view: View?, data: Any?) {
        // A missing key defaults to true. With null arguments, getBoolean is never called, and
        // null == true gives false.
        shouldShowCompletePopup =
            arguments?.getBoolean("SHOULD_SHOW_COMPLETE_ONBOARDING_POPUP", true) == true
        // The title, description and button texts come from the userStatus captured at
        // construction.
        this.view?.findViewById<BnhpTextView>(ViewIds.titleText)!!.setText(userStatus.titleText)
        this.view?.findViewById<BnhpTextView>(ViewIds.descriptionText)!!.setText(userStatus.descriptionText)
        this.view?.findViewById<BnhpButton>(ViewIds.continueButton)!!.setText(userStatus.buttonText)

        // The focus event makes a screen reader start on the title.
        this.view?.findViewById<BnhpTextView>(ViewIds.titleText)!!
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)

        // setOnClickListener keeps one listener per view, so a repeated bind replaces the
        // listeners rather than stacking them.
        updateCloseButtonVisibility()
        bindClickListeners()

        // Stores the current time under this key as the last date the intro was shown.
        PreferenceStore.putDate(context,
                "last_411_onboarding_display_date", Date())
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This runs before binding, so updateCloseButtonVisibility and showExitDialog later see
        // NEW_USER_ONBOARDING_PROCESS; the stored userId is carried over unchanged.
        if (AppConfig.getInstance().config.isNewOnboarding()) {
            StaticFileStore.setOnBoardingStatus(
                    OnBoardingStatusResponse(StaticFileStore.getOnBoardingStatus().userId, OnBoardingStatus.NEW_USER_ONBOARDING_PROCESS))
        }
        // attachToRoot is false because the fragment machinery attaches the returned root itself.
        val binding: FragmentOnBoardingIntroBinding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_on_boarding_intro, container, false)
        return binding.root
    }


     /**
      * There are three outcomes: nothing during new user onboarding, a confirmation dialog when a
      * birthdate is stored, and an immediate BackResult otherwise.
      */
     fun showExitDialog() {
        //no exit popup during new user onboarding
        val onboardingStatus = StaticFileStore.getOnBoardingStatus()
        if (onboardingStatus?.onboardingStatus == OnBoardingStatus.NEW_USER_ONBOARDING_PROCESS) {
            return
        }

        //Show abandon dialog only if the user details already have a birthdate
        if(StaticFileStore.getUserDetails()?.birthdate != null) {
            AnalyticsEvents.ScreenAnalytics.trackScreen(PaymentsApp.getContext().getString(R.string.fill_details_abandonment), activityFlow)

            val title = getString(R.string.popup_exit_title)
            val message = getString(R.string.popup_almost_done_subtitle)
            val noText = context?.resources?.getString(R.string.base_dialog_buttons_cancel_default_credit_card)
            val noButton = DialogButton(noText) { dialogInterface, which ->
                onAbandonNoClick(dialogInterface, which)
            }
            val yesText = getString(R.string.popup_yes_exit_button)
            val yesButton = DialogButton(yesText) { dialogInterface, which ->
                onAbandonYesClick(dialogInterface, which)
            }
            // The dialog's cancel and confirm buttons route to onAbandonNoClick and
            // onAbandonYesClick respectively.
            DialogFactory.createNewStyleDialog(
                context, R.drawable.ic_popup_exit, title, null,
                message, noButton, yesButton, false
            ).show()
        }else{

            // Without a stored birthdate, the user leaves at once with no confirmation.
            submitResult(
                NavigationAction.CONTINUE,
                OnBoardingFlow.OnBoardingResult.BackResult
            )
        }

    }

}
