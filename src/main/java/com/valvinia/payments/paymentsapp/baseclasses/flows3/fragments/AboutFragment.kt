/*
 * Shows an About screen inside a flow frame: a title passed in through the argument Bundle, the
 * app version read from the package manager, support details from StaticFileStore, and links that
 * dial the information center or open the help and Facebook URLs through implicit intents.
 * onContentViewReady fills the texts first, then binds click listeners and makes an accessibility
 * announcement, so it depends on the view inflated by createView. The back and close buttons end
 * the step by calling submitResult with BACK or EXIT, and the step takes no data in onBindStep.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class AboutFragment(args: Bundle) : FrameFlowFragment() {

    /**
     * Read once at construction; if the Bundle has no "title" string the !! throws a
     * NullPointerException, so callers should build the arguments with createArgs, which stores
     * the value under this same key.
     */
    private val title: String = args.getString("title")!!

    companion object {
        fun createArgs(title: String): Bundle {
            val result = Bundle()
            result.putString("title", title)
            return result
        }
    }


    /**
     * Sends an empty Any() object as result data together with BACK; onExitClicked does the same
     * with EXIT.
     */
    private fun onBackClicked(view: View) {
        submitResult(NavigationAction.BACK, Any())
    }

    private fun onExitClicked(view: View) {
        submitResult(NavigationAction.EXIT, Any())
    }

    private fun dialInformationCenter() {
        Intent(Intent.ACTION_DIAL).apply {
            // ACTION_DIAL opens the dialer with the number from the string resource already filled
            // in, and leaves placing the call to the user.
            data = Uri.parse("${getString(R.string.information_center_number)}")
        }.apply(this::startActivity)
    }


    private fun openFacebookLink() {
        Intent(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_link))))
                .apply(this::startActivity)
    }

    private fun openHelpUrl() {
        Intent(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.help_url))))
                .apply(this::startActivity)
    }

    /**
     * Needs the content view, so it runs from onContentViewReady; the phone icon and the phone
     * text both lead to dialInformationCenter.
     */
    private fun bindClickListeners() {
        requireView().findViewById<BnhpButton>(ViewIds.aboutHelpButton).setOnClickListener(this::onHelpClicked)
        requireView().findViewById<View>(ViewIds.aboutFacebookLayout).setOnClickListener(this::onFacebookClicked)
        requireView().findViewById<ImageView>(ViewIds.aboutPhoneIcon).setOnClickListener(this::onDialClicked)
        requireView().findViewById<BnhpTextView>(ViewIds.aboutPhoneText).setOnClickListener(this::onCallCenterClicked)
        requireView().findViewById<ImageButton>(ViewIds.aboutCloseButton).setOnClickListener(this::onExitClicked)
        requireView().findViewById<ImageButton>(ViewIds.aboutBackButton).setOnClickListener(this::onBackClicked)

    }
    private fun onHelpClicked(view: View) {
        openHelpUrl()
    }

    private fun onFacebookClicked(view: View) {
        openFacebookLink()
    }

    private fun onDialClicked(view: View) {
        dialInformationCenter()
    }

    private fun onCallCenterClicked(view: View) {
        dialInformationCenter()
    }

    /**
     * No step data is used here, because every text comes from the args, the resources and
     * StaticFileStore.
     */
    override fun onBindStep(fragmentView: View?, data: Any?) {
     }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings_about, container, false)
    }

    override fun onContentViewReady(fragmentView: View) {
        requireView().findViewById<BnhpTextView>(ViewIds.aboutTitle).text = title
        // If getPackageInfo throws NameNotFoundException, the support details and Facebook text
        // below are not set, but the listeners and the announcement after the catch still run.
        try {
            // The version line is set only while the fragment is attached to an activity: the
            // version_title string, a space, then versionName, so a versionName of 3.1 ends the
            // text with " 3.1".
            activity?.also { activity ->
                requireView().findViewById<BnhpTextView>(ViewIds.aboutVersion).text = context!!.getString(R.string.version_title) +
                        ' ' + activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
            }

            requireView().findViewById<BnhpTextView>(ViewIds.aboutSupportCenterDetails).apply {
                text = StaticFileStore.mutual.appTexts.supportCenterDetails
            }

            requireView().findViewById<BnhpTextView>(ViewIds.aboutFacebookText).apply {
                text = TextFormatter.applyStyle("**" + getString(R.string.facebook_text) + " >**", TextFormatter.SpanStyle.UNDER_LINE)
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        bindClickListeners()
        requireView().findViewById<TextView>(ViewIds.aboutSupportCenterDetails).announceForAccessibility(context!!.getString(R.string.about_acsblty_string))
    }




    override fun getDefaultBackground(): Int {
        return R.drawable.setting_background
    }

    override fun onRootViewReady(fragmentView: View?) {

    }

    // Adds the status bar height to the top padding, only once
    override fun applyStatusBarPadding() {
        // Runs only while firstLayoutDone is true and then clears it, since each further call
        // would add the status bar height again; with a top padding of 16 and a status bar of 24,
        // the top padding becomes 40.
        if (firstLayoutDone) {
            val statusBarHeight = TransitionUtils.getStatusBarHeight(resources)


            val layout = requireView().findViewById<ConstraintLayout>(ViewIds.aboutRootLayout).findViewById<ConstraintLayout>(ViewIds.aboutRootLayout)
            layout.setPadding(
                    layout.paddingLeft,
                    layout.paddingTop + statusBarHeight,
                    layout.paddingRight,
                    layout.paddingBottom
            )

            firstLayoutDone = false
        }
    }


}
