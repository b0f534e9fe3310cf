/*
 * Builds a settings screen inside the flows3 frame flow. createView inflates the layout. When the
 * content view is ready, bindSettings shows or hides rows from the feature map, restores the trace
 * switch and refreshes the user image, and then setupClickListeners wires each control. Most taps
 * end in submitResult: EXIT for the close button, CONTINUE with a SettingsLinkType for the FAQ,
 * about and terms rows, or CONTINUE with a StartFlowDataModel naming the next FlowStep. The
 * privacy row opens a URL through an ACTION_VIEW intent, and sharing goes to ShareUtils.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Switch
import androidx.constraintlayout.widget.ConstraintLayout
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.SingleTapBnhpButton
import com.bit.bitui.component.SingleTapImageButton
import com.bit.bitui.component.accessibility.ClickableLinearLayout
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.base.utils.ShareUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.QrScanFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.TransferFlow
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.customui.UserImageView
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * The constructor does no view work; each helper finds views through requireView, so all of it
 * waits until a view exists.
 */
class SettingsFragment : FrameFlowFragment() {

    private fun exit() {
        // Ends the flow with EXIT, passing a new, empty object as the result data.
        submitResult(NavigationAction.EXIT, Any())
    }

    private fun openFaq() {
        // FAQ, about and terms all continue with CONTINUE and differ only in the SettingsLinkType
        // value passed.
        submitResult(NavigationAction.CONTINUE, SettingsLinkType.GO_TO_SETTINGS_FAQ)
    }

    private fun openAbout() {
        submitResult(NavigationAction.CONTINUE, SettingsLinkType.GO_TO_SETTINGS_ABOUT)
    }

    private fun openTermsOfUse() {
        submitResult(NavigationAction.CONTINUE, SettingsLinkType.GO_TO_SETTINGS_TERMS_OF_USE)
    }

    private fun openPrivacyPolicy() {
        // Any exception from parsing or launching is swallowed, such as ActivityNotFoundException
        // when no app can view the URL. A tap then does nothing and the screen stays as it was.
        try {
            val nextIntent = Intent(Intent.ACTION_VIEW)
            nextIntent.data = Uri.parse(getString(R.string.privacy_policy_url))
            startActivity(nextIntent)
        } catch (_: Exception) {
        }
    }

    private fun openTransferIndividual() {
        // Each start-flow action wraps a FlowStep, an arguments Bundle and NO_FRAME in a
        // StartFlowDataModel. Only transfer and QR scan build arguments; the request and profile
        // steps get Bundle.EMPTY.
        submitResult(NavigationAction.CONTINUE, StartFlowDataModel(StepFactory.FlowStep.TRANSFER_INDIVIDUAL,
                TransferFlow.createArguments(null, null, null, false, null), FrameFlowFragment.FrameMode.NO_FRAME))
    }

    private fun openRequestIndividual() {
        submitResult(NavigationAction.CONTINUE, StartFlowDataModel(StepFactory.FlowStep.REQUEST_INDIVIDUAL, Bundle.EMPTY, FrameFlowFragment.FrameMode.NO_FRAME))
    }

    private fun openRequestWithQr() {
        submitResult(NavigationAction.CONTINUE, StartFlowDataModel(StepFactory.FlowStep.REQUEST_WITH_QR, Bundle.EMPTY, FrameFlowFragment.FrameMode.NO_FRAME))
    }

    private fun openRequestGroup() {
        submitResult(NavigationAction.CONTINUE, StartFlowDataModel(StepFactory.FlowStep.REQUEST_GROUP, Bundle.EMPTY, FrameFlowFragment.FrameMode.NO_FRAME))
    }

    private fun openScanQr() {
            // The scan title is read from a string resource at tap time and passed to
            // QrScanFlow.createArgs.
            submitResult(NavigationAction.CONTINUE, StartFlowDataModel(StepFactory.FlowStep.SCAN_QR, QrScanFlow.createArgs(getString(R.string.qr_transfer_to_non_contact_title), null, true, false), FrameFlowFragment.FrameMode.NO_FRAME))
    }

    private fun openProfile() {
        submitResult(NavigationAction.CONTINUE, StartFlowDataModel(StepFactory.FlowStep.PROFILE, Bundle.EMPTY, FrameFlowFragment.FrameMode.NO_FRAME))
    }

    /**
     * The step uses no bound data; the screen is filled in onContentViewReady instead.
     */
    override fun onBindStep(fragmentView: View?, data: Any?) {
        // Do nothing
    }

    override fun onContentViewReady(contentView: View) {
        // Both helpers call requireView, which throws IllegalStateException when the fragment has
        // no view, so this hook must run only after createView has returned one.
        bindSettings()
        setupClickListeners()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false: container only supplies layout params, and the returned view is
        // left for the caller to attach.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }


    /**
     * The layout must contain every ViewIds id used here. If findViewById returns null for one,
     * the setOnClickListener call on it fails.
     */
    private fun setupClickListeners() {
        requireView().findViewById<SingleTapImageButton>(ViewIds.transferButton).setOnClickListener { view -> handleTransfer(view)}
        requireView().findViewById<SingleTapImageButton>(ViewIds.scanQrButton).setOnClickListener { view -> handleScanQr(view)}
        requireView().findViewById<SingleTapImageButton>(ViewIds.requestIndividualButton).setOnClickListener { view -> handleRequestIndividual(view)}
        requireView().findViewById<SingleTapImageButton>(ViewIds.requestWithQrButton).setOnClickListener { view -> handleRequestWithQr(view)}
        requireView().findViewById<SingleTapImageButton>(ViewIds.requestGroupButton).setOnClickListener { view -> handleRequestGroup(view)}
        requireView().findViewById<ClickableLinearLayout>(ViewIds.faqRow).setOnClickListener { view -> handleFaq(view)}
        requireView().findViewById<ClickableLinearLayout>(ViewIds.aboutRow).setOnClickListener { view -> handleAbout(view)}
        requireView().findViewById<ClickableLinearLayout>(ViewIds.termsOfUseRow).setOnClickListener { view -> handleTermsOfUse(view)}
        requireView().findViewById<ClickableLinearLayout>(ViewIds.privacyPolicyRow).setOnClickListener { view -> handlePrivacyPolicy(view)}
        requireView().findViewById<ImageButton>(ViewIds.closeButton).setOnClickListener { view -> handleExit(view)}
        requireView().findViewById<SingleTapBnhpButton>(ViewIds.profileButton).setOnClickListener { view -> handleCopyDetails(view)}
        requireView().findViewById<BnhpButton>(ViewIds.shareButton).setOnClickListener { view -> handleShare(view) }
    }


    /**
     * Each handle method ignores its view argument and delegates to one action; only
     * handleCopyDetails uses the view it receives.
     */
    private fun handleTransfer(view: View) {
        openTransferIndividual()
    }
    private fun handleScanQr(view: View) {
        openScanQr()
    }
    private fun handleRequestIndividual(view: View) {
        openRequestIndividual()
    }
    private fun handleRequestWithQr(view: View) {
        openRequestWithQr()
    }
    private fun handleRequestGroup(view: View) {
        openRequestGroup()
    }
    private fun handleFaq(view: View) {
        openFaq()
    }
    private fun handleAbout(view: View) {
        openAbout()
    }
    private fun handleTermsOfUse(view: View) {
        openTermsOfUse()
    }

    private fun handlePrivacyPolicy(view: View) {
        openPrivacyPolicy()
    }

    private fun handleExit(view: View) {
        exit()
    }
    private fun handleCopyDetails(view: View) {
        // Before opening the profile, the tapped button's contentDescription is set to the name
        // and details texts joined by " ,  ". For example, texts A and B give "A ,  B", so
        // accessibility services read both.
        view.contentDescription =
            requireView().findViewById<BnhpTextView>(ViewIds.profileNameText).text.toString() + " ,  " +
            requireView().findViewById<BnhpTextView>(ViewIds.profileDetailsText).text.toString()
        openProfile()
    }
    private fun handleShare(view: View) {
        share()
    }



    private fun share() {
        // Only the context is passed, so what is shared is decided entirely inside
        // ShareUtils.shareText.
        ShareUtils.shareText(requireContext())
    }

    private fun bindSettings() {
        // A missing preference counts as true, so the switch shows on until the user first turns
        // it off.
        requireView().findViewById<Switch>(ViewIds.traceSwitch).isChecked =
                PreferenceStore.getBoolean("is_trace_allowed", true)
        // The listener is attached only after isChecked is set, so restoring the stored value does
        // not call onTraceToggled. Reversing these steps would rewrite the preference and call
        // setMockEnabled on every bind.
        requireView().findViewById<Switch>(ViewIds.traceSwitch).setOnCheckedChangeListener { button, isChecked ->
            this@SettingsFragment.onTraceToggled(
                button,
                isChecked
            )
        }
        // Each feature flag picks VISIBLE or GONE. GONE also frees the row's space, so a hidden
        // row leaves no gap. The feature map is fetched again for every check.
        if(StaticFileStore.getFeaturesMap().isBitRequest) requireView().findViewById<LinearLayout>(ViewIds.requestContainer).visibility = View.VISIBLE
        else requireView().findViewById<LinearLayout>(ViewIds.requestContainer).visibility = View.GONE
        if(StaticFileStore.getFeaturesMap().bitTransfer) requireView().findViewById<LinearLayout>(ViewIds.transferContainer).visibility = View.VISIBLE
        else requireView().findViewById<LinearLayout>(ViewIds.transferContainer).visibility = View.GONE
        if(StaticFileStore.getFeaturesMap().qr) { // Both QR rows follow the QR feature flag
            requireView().findViewById<LinearLayout>(ViewIds.qrContainer).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.qrRequestContainer).visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<LinearLayout>(ViewIds.qrContainer).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.qrRequestContainer).visibility = View.GONE
        }
        // The groups flag drives two views, the container and the frame, and both follow it
        // together.
        if(StaticFileStore.getFeaturesMap().groups) requireView().findViewById<LinearLayout>(ViewIds.groupRequestContainer).visibility = View.VISIBLE
        else requireView().findViewById<LinearLayout>(ViewIds.groupRequestContainer).visibility = View.GONE
        if(StaticFileStore.getFeaturesMap().groups) requireView().findViewById<FrameLayout>(ViewIds.groupRequestFrame).visibility = View.VISIBLE
        else requireView().findViewById<FrameLayout>(ViewIds.groupRequestFrame).visibility = View.GONE
        // The image is refreshed on every bind, each time the content view becomes ready.
        requireView().findViewById<UserImageView>(ViewIds.userImage).refresh()
    }

    private fun onTraceToggled(buttonView: CompoundButton, isChecked: Boolean) {
        // Writes under the same key bindSettings reads, so the next bind shows the new state. The
        // same value is also passed to setMockEnabled on the AppConfig instance.
        PreferenceStore.putBoolean("is_trace_allowed", isChecked)
        AppConfig.getInstance().setMockEnabled(isChecked)
    }

    override fun applyStatusBarPadding() {
        // firstLayoutDone gates the change and is cleared right after, so later calls leave the
        // padding alone. For example, top padding 16 px and status height 24 px give 40 px, and a
        // second call keeps 40 rather than 64.
        if (firstLayoutDone) {
            // adds the status bar height to the top padding once
            val statusHeight = TransitionUtils.getStatusBarHeight(resources)
            requireView().findViewById<ConstraintLayout>(ViewIds.contentLayout).setPadding(
                requireView().findViewById<ConstraintLayout>(ViewIds.contentLayout).paddingLeft,
                requireView().findViewById<ConstraintLayout>(ViewIds.contentLayout).paddingTop + statusHeight,
                requireView().findViewById<ConstraintLayout>(ViewIds.contentLayout).paddingRight,
                requireView().findViewById<ConstraintLayout>(ViewIds.contentLayout).paddingBottom
            )
            firstLayoutDone = false
        }
    }

    override fun getDefaultBackground(): Int {
        // Supplies R.drawable.setting_background as this screen's default background resource id.
        return R.drawable.setting_background
    }

    override fun onRootViewReady(fragmentView: View?) {
    }

    companion object Factory {
        /**
         * Each call returns a new fragment with no arguments set.
         */
        fun create(): SettingsFragment {
            return SettingsFragment()
        }
    }
}
