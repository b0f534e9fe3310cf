/*
 * Shows a contact-us screen inside a flow frame. The layout is inflated through a binding. When
 * the flow binds the step, the fragment wires the frame's back button, hides the frame's FAQ
 * title, sets the top title, hooks up three social buttons and fills a RecyclerView with the view
 * model's items. The view model lives in this fragment's own ViewModelStore and supplies the link
 * URLs, the list items and the support phone number. Link clicks go through openLink and catch
 * ActivityNotFoundException, back submits BACK with a PROFILE action, and any list button dials
 * the support number.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ProfileActionsFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.SupportCenterViewModel
import com.valvinia.payments.paymentsapp.binding.ContactUsBinding
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.utils.AppLogger
import com.valvinia.payments.paymentsapp.utils.view.dialPhone
import com.valvinia.payments.paymentsapp.utils.view.openLink

/**
 * The constructor is private, so instances come only from create().
 */
class ContactUsFragment private constructor() : FrameFlowFragment(), ButtonItem.ButtonListener {

    companion object {
        private val TAG = this::class.simpleName.toString()

        fun create() = ContactUsFragment()
    }

    /**
     * OwnerFragmentProvider returns this fragment and ViewModelStoreProvider reads its
     * viewModelStore, so the view model is scoped to this fragment; the null factory producer
     * leaves the fragment's default factory in use.
     */
    private val viewModel: SupportCenterViewModel by createViewModelLazy(
        SupportCenterViewModel::class,
        ViewModelStoreProvider(OwnerFragmentProvider(this)),
        null)


    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ContactUsBinding.inflate(inflater, container, false).root
    }


    override fun onRootViewReady(view: View?) {

    }

    /**
     * Header views are looked up in getContainer(), while the social buttons and list are looked
     * up in this fragment's own view, so both must already be inflated when the flow calls this.
     */
    override fun onBindStep(view: View?, data: Any?) {
        (getContainer().findViewById<View>(ViewIds.gmContactBackContainerBtn) as ImageButton).setOnClickListener { onBackClicked() }
        (getContainer().findViewById<View>(ViewIds.guTxtFaqTitle) as ImageButton).visibility = View.GONE
        (getContainer().findViewById<View>(ViewIds.globalMainTopActionBarTitle) as BnhpTextView).text = getString(R.string.settings_contact_us)
        initSocialBtns()
        (this.view?.findViewById<View>(ViewIds.inruCntFaqGallery) as RecyclerView).adapter = GenericAdapter(items = viewModel.items,
            payload = this)
    }

    private fun initSocialBtns(){
        (view?.findViewById<View>(ViewIds.gmContactInstraContainerBtn) as ImageView).setOnClickListener { onInstagramClicked() }
        (view?.findViewById<View>(ViewIds.gmContactWebContainerBtn) as ImageView).setOnClickListener { onWebsiteClicked() }
        (view?.findViewById<View>(ViewIds.gmContactFbContainerBtn) as ImageView).setOnClickListener { onFacebookClicked() }
    }

    // Tries the app link first and falls back to the web link
    private fun onInstagramClicked() {
        try {
            // If the fragment has no activity, the let block is skipped and nothing opens or logs.
            activity?.let { it.openLink(viewModel.mutual.externalAppLinks.instagramUrl) }
        } catch (e: ActivityNotFoundException) {
            try {
                activity?.let { it.openLink(viewModel.mutual.externalLinks.instagramUrl) }
            } catch (e: ActivityNotFoundException) {
                // Reached only when neither the app link nor the web link can be handled.
                AppLogger.error(TAG, e.stackTrace.toString())
            }
        }
    }

    private fun onWebsiteClicked() {
        try {
            // The website has only a web link, so a single failure goes straight to the log.
            activity?.let { it.openLink(viewModel.mutual.externalLinks.webUrl) }
        } catch (e: ActivityNotFoundException) {
            AppLogger.error(TAG, e.stackTrace.toString())
        }
    }

    // Tries the app link first and falls back to the web link
    private fun onFacebookClicked() {
        try {
            activity?.let { it.openLink(viewModel.mutual.externalAppLinks.facebookUrl) }
        } catch (e: ActivityNotFoundException) {
            try {
                activity?.let { it.openLink(viewModel.mutual.externalLinks.facebookUrl) }
            } catch (e: ActivityNotFoundException) {
                AppLogger.error(TAG, e.stackTrace.toString())
            }
        }
    }

    private fun onBackClicked() {
        // Back always hands the PROFILE action to the flow, whatever screen came before.
        submitResult(NavigationAction.BACK, ProfileActionsFlow.ProfileActionsDataModel(ProfileActionsFlow.ProfileAction.PROFILE))
    }

    /**
     * The button type is ignored: every list button dials the same support number.
     */
    override fun onClick(buttonType: ButtonItem.ButtonType2) {
        activity?.let { it.dialPhone(viewModel.supportCenterOpenHours.phoneNumber) }
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.light_dark_blue_gradient
    }
}
