/*
 * Shows an FAQ list, with a support-contact block and a footer, under a title passed in through
 * the constructor bundle. When the content view is ready it builds a nested FAQ set from the
 * static file store. It feeds that set, a support model and a footer model built from the store's
 * texts into a FaqAdapter inside a vertical RecyclerView. Expanding an entry scrolls it to the
 * top. The exit and back buttons end the step with EXIT or BACK.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.faq.FaqAdapter
import com.valvinia.payments.base.ui.models.FaqItem
import com.valvinia.payments.base.ui.models.FooterItemDataModel
import com.valvinia.payments.base.ui.models.NestedSet
import com.valvinia.payments.base.ui.models.SupportItemDataModel
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * The title is read from the bundle when the object is built, so args must come from
 * createArguments. A missing "title" key throws at the !!.
 */
class FaqFragment(args: Bundle) : FrameFlowFragment() {

    companion object {
        fun createArguments(title: String): Bundle {
            return Bundle().apply {
                putString("title", title)
            }
        }
    }

    private val title : String = args.getString("title")!!

    private lateinit var mFaqList: NestedSet<FaqItem>


    /**
     * An offset of 0 puts the item at position's top edge flush with the list's top. This is how
     * the expand listener brings an opened answer into view.
     */
    private fun scrollToPosition(position: Int) {
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.faqRecyclerView)
        (recyclerView.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(position, 0)
    }

    private fun onExitClick(view: View) {
        // Any() is only a placeholder payload, because this result carries no data.
        submitResult(NavigationAction.EXIT, Any())
    }

    private fun onBackClick(view: View) {
        submitResult(NavigationAction.BACK, Any())
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings_faq, container, false)
    }

    override fun onContentViewReady(view: View) {

        // The list is rebuilt from the store's FAQ tree each time the content view becomes ready,
        // so a recreated view shows the current store contents.
        mFaqList = NestedSet<FaqItem>().populateFromObjectsTree(StaticFileStore.getFaq())

        if (mFaqList != null) {
            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.faqRecyclerView)
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            context?.let { context ->
                val contactUs = StaticFileStore.getMutual().appTexts.contactUs.inFaqSreen
                val faqScreenText = StaticFileStore.getMutual().appTexts
                val hours = faqScreenText.supportCenterOpenHours
                // Contact texts and opening hours come from the shared app texts. The argument
                // order must match SupportItemDataModel's constructor.
                val supportItemDataModel = SupportItemDataModel(contactUs.title,
                        contactUs.subTitle,
                        hours.phoneNumber,
                        hours.dailyButtonText,
                        hours.weekDaysTitle,
                        hours.weekDaysValue,
                        hours.fridaysTitle,
                        hours.fridaysValue)

                val settingsAndSecurityScreen = StaticFileStore.getMutual().screenText.settingsAndSecurityScreen
                val labels = settingsAndSecurityScreen.labels
                // Builds the footer version line from the localized title and the installed
                // package's versionName, followed by the fixed parenthetical.
                val appVersion = "${context.getString(R.string.version_title)} ${context.packageManager.getPackageInfo(context.packageName, 0).versionName} (215)"
                val footerItemDataModel = FooterItemDataModel(labels.facebookTitle, labels.bitWebsiteButtonText, appVersion)
                val listener = FaqAdapter.ExpandListener {
                    scrollToPosition(it)
                }

                val adapter = FaqAdapter(mFaqList, supportItemDataModel, footerItemDataModel, listener)
                // When accessibility is on, entries are kept open. If the system service lookup
                // throws, the exception is swallowed and the adapter keeps its default.
                try {
                    val accessibility = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

                    adapter.setKeepOpen(accessibility.isEnabled)
                } catch (e: java.lang.Exception) {
                }
                recyclerView.adapter = adapter
            }
        }

        // The title and the buttons are wired even when no context was available for the list.
        requireView().findViewById<BnhpTextView>(ViewIds.faqTitle).text = title
        requireView().findViewById<ImageButton>(ViewIds.faqExitButton).setOnClickListener(this::onExitClick)
        requireView().findViewById<ImageButton>(ViewIds.faqBackButton).setOnClickListener(this::onBackClick)
        // Announces the screen to accessibility services once the content is in place.
        requireView().findViewById<BnhpTextView>(ViewIds.faqTitle).announceForAccessibility(getString(R.string.faq_acsblty_string))
    }

    override fun onBindStep(fragmentView: View, data: Any?) {
    }

    override fun onRootViewReady(fragmentView: View) {
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.setting_background
    }


    /**
     * firstLayoutDone is a base-class flag. Clearing it makes the inset apply once, so a header
     * with top padding 16 and a 24 px status bar ends at 40 instead of growing with every call.
     */
    override fun applyStatusBarPadding() {
        if (firstLayoutDone) {
            val statusBarHeight = TransitionUtils.getStatusBarHeight(resources)
            requireView().findViewById<ConstraintLayout>(ViewIds.faqHeader).findViewById<ConstraintLayout>(ViewIds.faqHeader).also {
                it.setPadding(it.paddingLeft, it.paddingTop + statusBarHeight, it.paddingRight, it.paddingBottom)
            }
            firstLayoutDone = false
        }
    }
}
