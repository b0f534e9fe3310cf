/*
 * Shows a greeting with the party's full name and three explanation paragraphs from the static
 * file store, then submits CONTINUE carrying either APPROVE or, after a confirmation dialog,
 * REJECT. createView inflates the layout and caches the name and the explanation list in two
 * fields. onContentViewReady later writes them into the four text views and joins those texts into
 * one accessibility string. onRootViewReady and onBindStep switch the same four views' loading
 * state on and off, and onBindStep also wires the cancel and approve buttons. Every view lookup
 * except markSensitiveViews goes through requireView(), which throws if the fragment has no view
 * at that moment.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Context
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
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.entities.staticfile.CreditCardExplanation
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.soltefen.mobile.Glassbox

class AddCreditCardFragment : FrameFlowFragment() {

    /**
     * The first and last name joined in createView; null until createView has run.
     */
    private var partyName: String? = null

    /**
     * Entries from the mutual static file, cached in createView; only the first three are ever
     * displayed.
     */
    private var creditCardExplanations: List<CreditCardExplanation>? = null

    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }

    /**
     * The four text views show a loading state until onBindStep switches it off.
     */
    override fun onRootViewReady(fragmentView: View) {
        setLoadingState(true)
    }

    override fun onContentViewReady(view: View) {
        requireView().findViewById<BnhpTextView>(ViewIds.greetingText).text = "\u05d4\u05d9 " + partyName + ","
        val explanations = creditCardExplanations
        // With a null list the three views keep their layout text. A non-null list needs at least
        // three entries or the indexing throws IndexOutOfBoundsException, and entries past the
        // third are ignored.
        if (explanations != null) {
            requireView().findViewById<BnhpTextView>(ViewIds.firstExplanationText).text = explanations[0].paragraph
            requireView().findViewById<BnhpTextView>(ViewIds.secondExplanationText).text = explanations[1].paragraph
            requireView().findViewById<BnhpTextView>(ViewIds.thirdExplanationText).text = explanations[2].paragraph
        }
        // Screen readers read the greeting and all explanations as one block
        requireView().findViewById<LinearLayout>(ViewIds.explanationsContainer).contentDescription =
                "${requireView().findViewById<BnhpTextView>(ViewIds.greetingText).text} " +
                "${requireView().findViewById<BnhpTextView>(ViewIds.firstExplanationText).text} " +
                "${requireView().findViewById<BnhpTextView>(ViewIds.secondExplanationText).text} " +
                "${requireView().findViewById<BnhpTextView>(ViewIds.thirdExplanationText).text}"
        // Moves accessibility focus to the container, and the announcement that follows speaks the
        // same four texts at once instead of waiting for the user to navigate to them.
        requireView().findViewById<LinearLayout>(ViewIds.explanationsContainer)
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        requireView().findViewById<LinearLayout>(ViewIds.explanationsContainer).announceForAccessibility(
                "${requireView().findViewById<BnhpTextView>(ViewIds.greetingText).text} " +
                "${requireView().findViewById<BnhpTextView>(ViewIds.firstExplanationText).text} " +
                "${requireView().findViewById<BnhpTextView>(ViewIds.secondExplanationText).text} " +
                "${requireView().findViewById<BnhpTextView>(ViewIds.thirdExplanationText).text}")
        // Only the greeting, which holds the party's name, is flagged to Glassbox; this lookup
        // uses view?, so a missing view passes null instead of throwing.
        markSensitiveViews()
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
        setLoadingState(false)
        // Cancel does not submit anything itself; it opens the confirmation dialog, and only that
        // dialog's refuse button leads to REJECT.
        requireView().findViewById<ImageView>(ViewIds.cancelButton).setOnClickListener { handleCancelClick() }
        requireView().findViewById<BnhpButton>(ViewIds.approveButton).setOnClickListener { handleApproveClick() }
    }

    private fun handleCancelClick() {
        showCancelDialog()
    }

    private fun handleApproveClick() {
        submitResult(NavigationAction.CONTINUE, ConsentDetailsFragment.ApprovalAction.APPROVE)
    }

    private fun showCancelDialog() {
        val context: Context? = getContext()
        val title : String? = context?.getString(R.string.base_dialog_buttons_cancel_title)
        // Heading and body come from the error entry for code 1130 in the mutual static file. The
        // alpha button refuses and the bold button only dismisses. If getContext() is null, the
        // title and both button labels are null.
        val dialog = DialogFactory.createOrangePinkTitleDialog(
                context, title,
                StaticFileStore.getMutual().getErrorWithTitleForCode(1130).title,
                StaticFileStore.getMutual().getErrorWithTitleForCode(1130).content,
                DialogButton(R.layout.dialog_colorful_alpha_button, context?.getString(R.string.bitcom_refuse_request)) { di, i -> handleRejectConfirm(di, i) },
                DialogButton(R.layout.dialog_colorful_bold_button, context?.getString(R.string.bitcom_regret_refuse)) { di, i -> handleDialogDismiss(di, i) }, false)
        dialog.show()
    }

    private fun handleDialogDismiss(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Dismisses first, then submits the same CONTINUE action that approval uses, so the next step
     * can tell a refusal apart only by the ApprovalAction payload.
     */
    private fun handleRejectConfirm(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        submitResult(NavigationAction.CONTINUE, ConsentDetailsFragment.ApprovalAction.REJECT)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_add_credit_card_details, container, false)
        // Joins the two names with a single space, so first name "A" and last name "B" become "A
        // B"; the agreement details are fetched once for each part.
        partyName = StaticFileStore.getAgreementDetails().partyFirstName + " " + StaticFileStore.getAgreementDetails().partyLastName
        creditCardExplanations = StaticFileStore.getMutual().addCreditCardExplanation
        return view
    }

    /**
     * Keeps all four text views in one state: true from onRootViewReady and false from onBindStep.
     */
    private fun setLoadingState(state: Boolean){
        requireView().findViewById<BnhpTextView>(ViewIds.greetingText).setLoading(state)
        requireView().findViewById<BnhpTextView>(ViewIds.firstExplanationText).setLoading(state)
        requireView().findViewById<BnhpTextView>(ViewIds.secondExplanationText).setLoading(state)
        requireView().findViewById<BnhpTextView>(ViewIds.thirdExplanationText).setLoading(state)
    }

    private fun markSensitiveViews(){
        Glassbox.setViewAsSensitive(view?.findViewById<BnhpTextView>(ViewIds.greetingText))
    }
}
