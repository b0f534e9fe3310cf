/*
 * Runs the settings and security screen. onBindStep fills the texts from StaticFileStore and
 * attaches the click listeners. Each listener goes through a Dynatrace-wrapped dispatch method and
 * then either submits a ProfileActionsFlow result to the flow or, for delete profile, first asks
 * for confirmation in a dialog. The analytics switch uses the view model in two directions.
 * getSwitchData asks for the stored value, which comes back through onSwitchLoaded, and a click
 * applies the new value locally before setSwitchData, which reports a failure through
 * onSwitchChanged. The preference key, Firebase and Facebook flags are written in both places and
 * must stay in step.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.ui.BnhpFacebookAndWebsiteView
import com.valvinia.payments.base.ui.BnhpSupportCenterOpenHoursView
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ProfileActionsFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.FragmentSecurityViewModel
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.view.fadeIn
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.dynatrace.android.callback.Callback
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Instances come from create(); the view model is built once per instance along with its listener.
 */
class SecurityFragment : FrameFlowFragment() {

    /**
     * The listener's answers come from the server, so they reach the views only while the
     * screen is still shown.
     */
    private val viewModel: FragmentSecurityViewModel = FragmentSecurityViewModel(
            Dispatchers.Main,
            object : FragmentSecurityViewModel.MarketingSwitchListener {
                override fun onSwitchChanged(isChecked: Boolean) {
                    // A true argument sets the switch back to its state before the click, shows it
                    // again in place of the loader and shows a general error, if the screen is
                    // still shown. A false argument leaves the views unchanged.
                    val shown = view ?: return
                    if (isChecked) {
                        shown.findViewById<Switch>(ViewIds.analyticsSwitch).isChecked =
                                !shown.findViewById<Switch>(ViewIds.analyticsSwitch).isChecked
                        // The line above flips the switch back, so reading it here gives the value
                        // from before the click. If the user turned analytics on (true), the
                        // switch goes back to false and the preference, Firebase and Facebook are
                        // all set to false.
                        val restored = shown.findViewById<Switch>(ViewIds.analyticsSwitch).isChecked
                        // This undoes what onAnalyticsSwitchClicked wrote, using the same
                        // "analytics_permission" key.
                        PreferenceStore.putBoolean("analytics_permission", restored)
                        FirebaseAnalytics.getInstance(shown.context).setAnalyticsCollectionEnabled(restored)
                        FacebookSdk.setAutoLogAppEventsEnabled(restored)
                        shown.findViewById<Switch>(ViewIds.analyticsSwitch).isVisible = true
                        shown.findViewById<ContentLoadingProgressBar>(ViewIds.analyticsLoader).isVisible = false
                        // activityFlow is read only after the view check, so no error is shown
                        // once the screen is gone.
                        ErrorHandler.showError(activityFlow, DefaultRestError())
                    }
                }

                override fun onSwitchLoaded(isChecked: Boolean) {
                    // Waits 350 ms on the main thread before showing the loaded state, if the
                    // screen is still shown by then.
                    MainScope().launch {
                        delay(350)
                        val shown = view ?: return@launch
                        shown.findViewById<Switch>(ViewIds.analyticsSwitch).isChecked = isChecked
                        shown.findViewById<ContentLoadingProgressBar>(ViewIds.analyticsLoader).isVisible = false
                        // Brings the switch into view in place of the loader, which stays hidden
                        // from here on.
                        shown.findViewById<View>(ViewIds.analyticsSwitch).fadeIn()
                    }
                }

            }
    )

    companion object {

        fun create(): SecurityFragment {
            return SecurityFragment()
        }

    }

    /**
     * Submits EXIT with the EXIT action, so the flow leaves instead of continuing.
     */
    private fun onExitClicked(view: View) {
        submitResult(NavigationAction.EXIT, ProfileActionsFlow.ProfileActionsDataModel(ProfileActionsFlow.ProfileAction.EXIT))
    }

    /**
     * A Switch toggles itself before its click listener runs, so isChecked is already the new
     * value. The new value is applied locally at once, and a server failure is undone in
     * onSwitchChanged. The view argument is unused.
     */
    private fun onAnalyticsSwitchClicked(analyticsSwitch: Switch, view: View) {
        // The loader replaces the switch until onSwitchChanged or onSwitchLoaded shows the switch
        // again.
        requireView().findViewById<ContentLoadingProgressBar>(ViewIds.analyticsLoader).isVisible = true
        requireView().findViewById<Switch>(ViewIds.analyticsSwitch).isVisible = false
        viewModel.setSwitchData(analyticsSwitch.isChecked)
        PreferenceStore.putBoolean("analytics_permission", analyticsSwitch.isChecked)
        FirebaseAnalytics.getInstance((analyticsSwitch.context)).setAnalyticsCollectionEnabled(analyticsSwitch.isChecked)
        FacebookSdk.setAutoLogAppEventsEnabled(analyticsSwitch.isChecked)

    }

    /**
     * The title and body come from the error entry for code 406 in StaticFileStore. The "no
     * thanks" button only closes the dialog, while "reset" closes it and continues the flow.
     */
    private fun showResetDialog() {
        DialogFactory.createGreenBlueTitleDialog(context,
            StaticFileStore.getMutual().getErrorWithTitleForCode(406).title,
            StaticFileStore.getMutual().getErrorWithTitleForCode(406).content,
            null,
            DialogButton(getString(R.string.no_thanks)) { dialog, which -> dismissDialog(dialog, which) },
            DialogButton(getString(R.string.reset)) { dialog, which -> resetUserAgreement(dialog, which) },
            true
        ).show()
    }

    /**
     * The button index is ignored, because both buttons only need the dialog.
     */
    private fun dismissDialog(dialog: DialogInterface, ignored: Int) {
        dialog.dismiss()
    }

    /**
     * The dialog is dismissed before the result is submitted, so it does not stay on top of the
     * next step.
     */
    private fun resetUserAgreement(dialog: DialogInterface, ignored: Int) {
        dialog.dismiss()

        submitResult(NavigationAction.CONTINUE, ProfileActionsFlow.ProfileActionsDataModel(ProfileActionsFlow.ProfileAction.RESET_USER_AGREEMENT))

    }

    /**
     * Uses requireView(), so it may run only while the view exists, as it does from onBindStep.
     */
    private fun bindTexts() {
        requireView().findViewById<BnhpTextView>(ViewIds.screenTitleText).text = StaticFileStore.getMutual().screenText.settingsAndSecurityScreen.screenTitle
        requireView().findViewById<BnhpTextView>(ViewIds.deleteProfileText).text = StaticFileStore.getMutual().screenText.settingsAndSecurityScreen.labels.deleteProfile
        requireView().findViewById<BnhpTextView>(ViewIds.termsText).text = StaticFileStore.getMutual().screenText.settingsAndSecurityScreen.labels.terms
        requireView().findViewById<BnhpTextView>(ViewIds.personalCustomizationTitleText).text = StaticFileStore.getMutual().screenText.settingsAndSecurityScreen.labels.personalCustomizationTitle
        requireView().findViewById<BnhpTextView>(ViewIds.personalCustomizationContentText).text = StaticFileStore.getMutual().screenText.settingsAndSecurityScreen.labels.personalCustomizationContent

        // If the fragment has no context, this skips the website and version block and leaves it
        // unset. The version line reads "<version_title> <versionName> (215)", with versionName
        // taken from this app's own package info.
        context?.let { context ->
            requireView().findViewById<BnhpFacebookAndWebsiteView>(ViewIds.facebookAndWebsiteView).setData(BnhpFacebookAndWebsiteView.DataModel(
                    StaticFileStore.getMutual().screenText.settingsAndSecurityScreen.labels.facebookTitle,
                    StaticFileStore.getMutual().screenText.settingsAndSecurityScreen.labels.bitWebsiteButtonText,
                    (context.getString(R.string.version_title) + " "
                            + context.packageManager.getPackageInfo(context.packageName, 0).versionName
                            + " (215)")))
        }

        // The support-center block is filled entirely from appTexts, and the contact-us title and
        // subtitle are specific to this screen.
        requireView().findViewById<BnhpSupportCenterOpenHoursView>(ViewIds.supportCenterOpenHoursView).setData(BnhpSupportCenterOpenHoursView.DataModel(
                StaticFileStore.getMutual().appTexts.contactUs.inSettingsAndSecurityScreen.title,
                StaticFileStore.getMutual().appTexts.contactUs.inSettingsAndSecurityScreen.subTitle,
                StaticFileStore.getMutual().appTexts.supportCenterOpenHours.phoneNumber,
                StaticFileStore.getMutual().appTexts.supportCenterOpenHours.dailyButtonText,
                StaticFileStore.getMutual().appTexts.supportCenterOpenHours.weekDaysTitle,
                StaticFileStore.getMutual().appTexts.supportCenterOpenHours.weekDaysValue,
                StaticFileStore.getMutual().appTexts.supportCenterOpenHours.fridaysTitle,
                StaticFileStore.getMutual().appTexts.supportCenterOpenHours.fridaysValue
        ))
    }

    /**
     * Attaches all five listeners and then requests the stored switch value. The reply arrives
     * through onSwitchLoaded about 350 ms later. Because this runs from onBindStep, every bind
     * issues a new request.
     */
    private fun bindClickListeners() {
        requireView().findViewById<BnhpTextView>(ViewIds.deleteProfileText).setOnClickListener { dispatchDeleteProfileClick(it) }
        requireView().findViewById<BnhpTextView>(ViewIds.termsText).setOnClickListener { dispatchTermsClick(it) }
        requireView().findViewById<ImageView>(ViewIds.profileButton).setOnClickListener { dispatchProfileClick(it) }
        requireView().findViewById<ImageView>(ViewIds.exitButton).setOnClickListener { dispatchExitClick(it) }
        // Inside apply, this is the switch and it is the clicked view; both are passed so the
        // handler reads isChecked from the switch.
        view?.findViewById<Switch>(R.id.analytics_switch)?.apply {
            setOnClickListener { dispatchAnalyticsSwitchClick(this, it) }
        }
        viewModel.getSwitchData()
    }

    /**
     * Deleting the profile needs confirmation first, so nothing is submitted until the dialog's
     * reset button is pressed.
     */
    private fun onDeleteProfileClicked(view: View) {
        showResetDialog()
    }

    /**
     * Submits CONTINUE with the TERMS action for the flow to act on.
     */
    private fun onTermsClicked(view: View) {
        submitResult(NavigationAction.CONTINUE, ProfileActionsFlow.ProfileActionsDataModel(ProfileActionsFlow.ProfileAction.TERMS))
    }

    /**
     * Submits CONTINUE with the PROFILE action, the same way the terms link does.
     */
    private fun onProfileClicked(view: View) {
        submitResult(NavigationAction.CONTINUE, ProfileActionsFlow.ProfileActionsDataModel(ProfileActionsFlow.ProfileAction.PROFILE))
    }

    // Click handlers are wrapped with Dynatrace enter/exit callbacks
    private fun dispatchDeleteProfileClick(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onDeleteProfileClicked(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun dispatchTermsClick(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onTermsClicked(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun dispatchProfileClick(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onProfileClicked(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun dispatchExitClick(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onExitClicked(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    /**
     * The finally block keeps every Dynatrace enter paired with an exit, the same as in the other
     * dispatch methods.
     */
    private fun dispatchAnalyticsSwitchClick(analyticsSwitch: Switch, view: View) {
        Callback.onClick_ENTER(view)
        try {
            onAnalyticsSwitchClicked(analyticsSwitch, view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    override fun getDefaultBackground(): Int = R.drawable.light_dark_blue_gradient

    /**
     * The texts are bound before the listeners, and the bind ends with the switch-data request.
     */
    override fun onBindStep(fragmentView: View?, data: Any?) {
        bindTexts()
        bindClickListeners()
    }

    override fun onRootViewReady(fragmentView: View?) {
        //NOOP
    }

    override fun createView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so adding the returned view to container is left to the caller.
        return inflater.inflate(R.layout.fragment_security, container, false)
    }

}
