/*
 * Shows a pending onboarding card whose button sends the user to the KYC regulation flow and whose
 * body text depends on how the current time compares with the KYC regulation dates. newInstance
 * packs a rounded-corners flag and the list item into the arguments, and on click that whole
 * bundle is forwarded to the KYC step. The content text is chosen once per view creation, after
 * the base class's onViewCreated returns.
 */
package com.valvinia.payments.paymentsapp.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.View

import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.AnalyticsEvents
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.session.StaticFileStore

import java.util.Date

class PendingOnboardingFragment : BaseWaitingCardFragment() {

    companion object Factory {

        @JvmStatic
        fun newInstance(item: WaitingTransactionListItem?, applyRoundedCorners: Boolean): PendingOnboardingFragment {
            val fragment = PendingOnboardingFragment()
            val args = Bundle()
            args.putBoolean("roundedCorners", applyRoundedCorners)
            args.putParcelable("cardData", item)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This card has no title text, so an empty string is returned for any input.
     */
    override fun getCardTitle(data: WaitingTransactionListItem?, context: Context?): String = ""

    override fun getCardItem(): WaitingTransactionListItem? {
        return arguments?.getParcelable("cardData")
    }

    override fun getLayoutResId(): Int = R.layout.fragment_pending_onboarding_details

    override fun findCardView(root: View): View = root.findViewById(R.id.card)

    override fun applyRoundedCorners() {

    }

    override fun bindCardViews(rootView: View, item: WaitingTransactionListItem?) {
        val completeDetails = rootView.findViewById<BnhpButton>(R.id.completeDetails)
        completeDetails.setOnClickListener {
            // With no arguments there is no navigation, but the analytics event below is still
            // sent.
            arguments?.let {
                flowController.navigateTo(
                    StartFlowDataModel(
                        StepFactory.FlowStep.KYC_REGULATION,
                        it,
                        TransitionUtils.getSharedElements(requireView()),
                        FrameFlowFragment.FrameMode.FRAME
                    )
                )
            }

            AnalyticsEvents.trackActionWithPage(PaymentsApp.getInstance().getString(R.string.fill_details_intro_action),
                    PaymentsApp.getInstance().getString(R.string.fill_details_feed_complete_details))
        }
    }

    /**
     * Calling super first runs the base class's setup before the text update, which needs the view
     * to be present.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateDeadlineText()
    }

    /**
     * Picks the post-deadline text once the deadline has passed, the pre-deadline text once only
     * the pre-deadline has passed, and the initial text otherwise. Because after is strict, a time
     * equal to a date does not count as past it. If either date is missing, the text is left as
     * the layout set it.
     */
    private fun updateDeadlineText() {
        val currentDate = Date()
        val deadline = StaticFileStore.getKycRegulation()?.regulationDeadlineDate
        val preDeadline = StaticFileStore.getKycRegulation()?.regulationPreDeadlineDate

        if (deadline != null && preDeadline != null) {
            val pendingContent = view?.findViewById<BnhpTextView>(ViewIds.pendingOnboardingContent)
            val text = when{
                // Checking the deadline first matters when it falls after preDeadline, since a
                // time past both must get the post-deadline text.
                currentDate.after(deadline) -> context?.getString(R.string.pending_onboarding_post_deadline_content)
                currentDate.after(preDeadline) -> context?.getString(R.string.pending_onboarding_pre_deadline_content)
                else -> context?.getString(R.string.pending_onboarding_initial_content)
            }

            // Throws if the view has no child with the pendingOnboardingContent id.
            pendingContent!!.text = text
        }
    }
}
