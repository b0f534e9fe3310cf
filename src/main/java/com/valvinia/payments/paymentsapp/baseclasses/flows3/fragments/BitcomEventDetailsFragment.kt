/*
 * Shows the details of one incoming money request and lets the user accept it or refuse it.
 * onRootViewReady puts the five text views into a loading state. onBindStep then stores the
 * BitcomRequestedMoneyDetailsResponse, fills the views, wires the buttons and builds one
 * accessibility description for the whole block. Accept submits CONTINUE with ACCEPT_TRANSFER at
 * once. Refuse and the back key both open a confirmation dialog, and only its confirm button
 * submits CLOSE_EVENT.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.utils.FormatUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.AnalyticsEvents
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitcomRequestFlow
import com.valvinia.payments.paymentsapp.entities.server.response.bitcom.BitcomRequestedMoneyDetailsResponse
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.squareup.picasso.Picasso

class BitcomEventDetailsFragment : FrameFlowFragment(), BitcomRequestFlow.OnBackPressListener {
    companion object Factory {
        fun create() = BitcomEventDetailsFragment()
    }

    /**
     * Last response received by onBindStep, null until the first one arrives. It is kept across
     * binds, so a later bind with other data still fills the views from it.
     */
    private var requestDetails: BitcomRequestedMoneyDetailsResponse? = null


    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_bitcom_event_details, container, false)


    /**
     * Loading placeholders on the five text views; onBindStep clears them only once requestDetails
     * is non-null, so without a response they stay loading.
     */
    override fun onRootViewReady(fragmentView: View?) {
        requireView().findViewById<BnhpTextView>(ViewIds.eventTitleText).setLoading(true)
        requireView().findViewById<BnhpTextView>(ViewIds.partnerNameText).setLoading(true)
        requireView().findViewById<BnhpTextView>(ViewIds.requestAmountText).setLoading(true)
        requireView().findViewById<BnhpTextView>(ViewIds.requestReasonText).setLoading(true)
        requireView().findViewById<BnhpTextView>(ViewIds.transferMinutesText).setLoading(true)


    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
        // Only this response type replaces the stored details; any other data, including null,
        // leaves the previous value in place.
        if (data is BitcomRequestedMoneyDetailsResponse) {
            requestDetails = data
        }

        requestDetails?.let {
            requireView().findViewById<BnhpTextView>(ViewIds.eventTitleText).setLoading(false)
            requireView().findViewById<BnhpTextView>(ViewIds.partnerNameText).setLoading(false)
            requireView().findViewById<BnhpTextView>(ViewIds.requestAmountText).setLoading(false)
            requireView().findViewById<BnhpTextView>(ViewIds.requestReasonText).setLoading(false)
            requireView().findViewById<BnhpTextView>(ViewIds.transferMinutesText).setLoading(false)

            val partnerImage = requireView().findViewById<ImageView>(ViewIds.partnerImage)
            // A null or blank URL sets the default drawable directly; otherwise Picasso loads the
            // URL and falls back to the same drawable on error.
            if (it.imageUrl.isNullOrBlank()) partnerImage.setImageResource(R.drawable.ic_bitcom_default)
            else Picasso.get().load(it.imageUrl).error(R.drawable.ic_bitcom_default)
                .into(partnerImage)
            requireView().findViewById<BnhpTextView>(ViewIds.partnerNameText).text =
                getString(R.string.bitcom_partner_name, it.fullName)
            // The amount first gets a currency symbol from FormatUtils, and shrinkFirstChar is
            // then applied to that combined string.
            requireView().findViewById<BnhpTextView>(ViewIds.requestAmountText).text = TextFormatter.shrinkFirstChar(
                FormatUtils.formatWithCurrencySymbol(
                    context,
                    it.requestAmountFormatted
                )
            )

            requireView().findViewById<BnhpTextView>(ViewIds.requestReasonText).text =
                getString(R.string.bitcom_reason, it.requestSubjectDescription)
            requireView().findViewById<BnhpTextView>(ViewIds.transferMinutesText).text =
                getString(R.string.bitcom_minuts_transfer, it.eventExpirationMinutesQuantity)
            // Listeners are attached only when details exist, so accept and refuse do nothing
            // before the first response is bound.
            requireView().findViewById<BnhpButton>(ViewIds.acceptTransferButton)
                .setOnClickListener { view -> handleAcceptClick(view) }
            requireView().findViewById<ImageView>(ViewIds.refuseRequestButton)
                .setOnClickListener { view -> handleRefuseClick(view) }
        }
        // Built outside the let block, so it always runs, even before any response, reading
        // whatever the five texts hold. They are joined with spaces, with a fixed word between
        // partner name and amount, and then an accessibility-focused event is sent on the same
        // layout.
        requireView().findViewById<LinearLayout>(ViewIds.eventDetailsLayout)
            .setContentDescription("${requireView().findViewById<BnhpTextView>(ViewIds.eventTitleText).text} ${requireView().findViewById<BnhpTextView>(ViewIds.partnerNameText).text} על סך ${requireView().findViewById<BnhpTextView>(ViewIds.requestAmountText).text} ${requireView().findViewById<BnhpTextView>(ViewIds.requestReasonText).text} ${requireView().findViewById<BnhpTextView>(ViewIds.transferMinutesText).text}")
        requireView().findViewById<LinearLayout>(ViewIds.eventDetailsLayout)
            .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
    }

    override fun getDefaultBackground() = R.drawable.gradient_send_succses_background

    private fun handleAcceptClick(view: View) {
        // Accepting needs no confirmation, unlike refusing.
        submitResult(NavigationAction.CONTINUE, TransferDecision.ACCEPT_TRANSFER)
    }

    private fun handleRefuseClick(view: View) {
        showRefuseDialog()
    }

    /**
     * The dialog title and content both come from the StaticFileStore error entry for code 1118,
     * looked up twice. The first button confirms the refusal and the second cancels it; each
     * handler dismisses the dialog itself.
     */
    private fun showRefuseDialog() {
        val bnhpDialog = DialogFactory.createOrangePinkTitleDialog(
            context,
            getString(R.string.base_dialog_buttons_cancel_title),
            StaticFileStore.getMutual().getErrorWithTitleForCode(1118).title,
            StaticFileStore.getMutual().getErrorWithTitleForCode(1118).content,
            DialogButton(
                R.layout.dialog_colorful_alpha_button,
                getString(R.string.bitcom_refuse_request)
            ) { dialog, which ->
                confirmRefuse(dialog, which)
            },
            DialogButton(
                R.layout.dialog_colorful_bold_button,
                getString(R.string.bitcom_regret_refuse)
            ) { dialog, which ->
                dismissRefuseDialog(
                    dialog,
                    which
                )
            },
            false
        )
        bnhpDialog.show()
    }

    /**
     * Order is analytics, dismiss, then submit, so the dialog is closed before the flow receives
     * CLOSE_EVENT.
     */
    private fun confirmRefuse(dialog: DialogInterface, id: Int) {
        AnalyticsEvents.BitcomAnalytics.trackPaymentRefuseFinish()
        dialog.dismiss()
        submitResult(NavigationAction.CONTINUE, TransferDecision.CLOSE_EVENT)
    }

    /**
     * The cancel path only records analytics and closes the dialog; no result is submitted and the
     * screen stays.
     */
    private fun dismissRefuseDialog(dialog: DialogInterface, id: Int) {
        AnalyticsEvents.BitcomAnalytics.trackPaymentNotRefuseFinish()
        dialog.dismiss()
    }

    /**
     * Back always returns true; `also` opens the refuse confirmation before that value is
     * returned.
     */
    override fun onBackPressed() = true.also {
        showRefuseDialog()
    }
}
