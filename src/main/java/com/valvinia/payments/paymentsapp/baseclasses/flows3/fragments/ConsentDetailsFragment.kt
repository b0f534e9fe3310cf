/*
 * Shows the details of a consent request and lets the user approve it or, after a confirmation
 * dialog, reject it. When the root view is ready the texts are put into a loading state.
 * onBindStep then casts the data to ConsentDetailsResponse, fills the three texts, announces them
 * for accessibility, starts loading the image with Picasso, ends the loading state and attaches
 * the button handlers. Approve submits APPROVE at once, but REJECT is submitted only from the
 * dialog's refuse button, and both use NavigationAction.CONTINUE.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.bit.bitui.component.BnhpImageButton
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.bit.bitui.component.SingleTapBnhpButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.entities.server.response.consent.ConsentDetailsResponse
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.squareup.picasso.Picasso
import com.squareup.picasso.Picasso.LoadedFrom
import com.squareup.picasso.Target

class ConsentDetailsFragment : FrameFlowFragment() {
    /**
     * Each action carries a fixed Int code alongside its name.
     */
    enum class ApprovalAction(val code: Int) {
        REJECT(2),
        APPROVE(4),
        INIT(0)
    }

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    private var imageTarget: Target? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.approve_payment_consent_details, container, false)

    override fun onRootViewReady(fragmentView: View?) {
        setLoadingState(true)
    }

    override fun onBindStep(fragmentView: View?, data: Any) {
        // This is a smart cast: data of any other type throws ClassCastException here, before any
        // view is touched.
        data as ConsentDetailsResponse
        requireView().findViewById<BnhpTextView>(ViewIds.primaryTitleText).text=data.getPrimaryTitleDescription()
        requireView().findViewById<BnhpTextView>(ViewIds.descriptionText1).text=data.textDescription1
        requireView().findViewById<BnhpTextView>(ViewIds.descriptionText2).text=data.textDescription2

        // Joins the title and both descriptions into one description on the container; for
        // example, title "A" with texts "B" and "C" gives "A , B C", so accessibility services can
        // read the block from a single node.
        requireView().findViewById<LinearLayout>(ViewIds.consentDetailsContainer).contentDescription = "${requireView().findViewById<BnhpTextView>(ViewIds.primaryTitleText).text} , ${requireView().findViewById<BnhpTextView>(ViewIds.descriptionText1).text} ${requireView().findViewById<BnhpTextView>(ViewIds.descriptionText2).text}"

        // Moves accessibility focus to the container and then speaks the same combined text, so
        // the new details are read out once they are bound.
        requireView().findViewById<LinearLayout>(ViewIds.consentDetailsContainer).sendAccessibilityEvent(
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)

       requireView().findViewById<LinearLayout>(ViewIds.consentDetailsContainer).announceForAccessibility("${requireView().findViewById<BnhpTextView>(ViewIds.primaryTitleText).text} , ${requireView().findViewById<BnhpTextView>(ViewIds.descriptionText1).text} ${requireView().findViewById<BnhpTextView>(ViewIds.descriptionText2).text}")

        try {
            // The load sits inside try so that an exception while building the request, such as
            // one from an unusable URL, does not stop the rest of the binding below.
            val one = data.imageUrl
            // Picasso holds Target objects only weakly, so the target is also kept in imageTarget
            // until it is called back.
            Picasso.get().load(one).into(object : Target {
                // These callbacks can arrive after the fragment's view is gone, so view is read
                // nullably and each call is skipped when it is null.
                override fun onBitmapLoaded(bitmap: Bitmap?, from: LoadedFrom?) {
                    view?.findViewById<BnhpImageButton>(ViewIds.consentImageButton)?.setLoading(false)
                    view?.findViewById<BnhpImageButton>(ViewIds.consentImageButton)?.setImageBitmap(bitmap)
                }

                // On failure the button's loading state is cleared and a bundled permission icon
                // is shown in place of the remote image.
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    view?.findViewById<BnhpImageButton>(ViewIds.consentImageButton)?.setLoading(false)
                    view?.findViewById<BnhpImageButton>(ViewIds.consentImageButton)?.setImageResource(R.drawable.ic_permission_new)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    view?.findViewById<BnhpImageButton>(ViewIds.consentImageButton)?.setLoading(true)
                }
            }.also { imageTarget = it })
        } catch (e: Exception) {
            // Errors while starting the image load are ignored
        }

        // Runs right after the image request starts, without waiting for it; the image button
        // handles its own loading through the Target callbacks.
        setLoadingState(false)

        // Handlers are set on every bind, replacing any set by an earlier bind.
        requireView().findViewById<SingleTapBnhpButton>(ViewIds.approveButton).setOnClickListener(this::onApproveClick)
        requireView().findViewById<ImageView>(ViewIds.rejectButton).setOnClickListener(this::onRejectClick)
    }

    override fun onContentViewReady(view: View?) {
    }

    private fun onApproveClick(view: View) {
        submitResult(NavigationAction.CONTINUE, ApprovalAction.APPROVE)
    }

    private fun onRejectClick(view: View) {
        showRejectDialog()
    }

    /**
     * The title and body come from the shared error entry for code 1130. The refuse button leads
     * to onRejectConfirmed, while the regret button only closes the dialog and leaves the screen
     * as it was.
     */
    private fun showRejectDialog() {
        DialogFactory.createOrangePinkTitleDialog(
                context,
                context?.getString(R.string.base_dialog_buttons_cancel_title),
                StaticFileStore.mutual.getErrorWithTitleForCode(1130).title,
                StaticFileStore.mutual.getErrorWithTitleForCode(1130).content,
                DialogButton(
                        R.layout.dialog_colorful_alpha_button,
                        context?.getString(R.string.bitcom_refuse_request),
                        this::onRejectConfirmed
                ),
                DialogButton(
                        R.layout.dialog_colorful_bold_button,
                        context?.getString(R.string.bitcom_regret_refuse),
                        this::onDismissDialog
                ),
                false
        ).show()
    }

    /**
     * This is the only path that produces the REJECT result.
     */
    private fun onRejectConfirmed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        submitResult(NavigationAction.CONTINUE, ApprovalAction.REJECT)
    }

    private fun onDismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Switches the loading look of all three texts together; it is called with true from
     * onRootViewReady and with false at the end of onBindStep.
     */
    private fun setLoadingState(loadingState: Boolean) {
        requireView().findViewById<BnhpTextView>(ViewIds.primaryTitleText).setLoading(loadingState)
        requireView().findViewById<BnhpTextView>(ViewIds.descriptionText1).setLoading(loadingState)
        requireView().findViewById<BnhpTextView>(ViewIds.descriptionText2).setLoading(loadingState)
        requireView().findViewById<SingleTapBnhpButton>(ViewIds.approveButton).isClickable = loadingState
        requireView().findViewById<ImageView>(ViewIds.rejectButton).isClickable = loadingState
    }
}
