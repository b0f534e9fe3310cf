/*
 * Shows the bit card terms screen and turns the user's taps into flow results. When the content
 * view is ready it picks one of two terms sets from the static file store: the wallet set when NFC
 * is available, HCE is allowed and the wallet feature is on, or else the regular set. It then
 * fills a title, bullet rows and an optional asterisk note. The continue button leads to the next
 * screen only once camera permission is held; otherwise it asks for the permission and reports the
 * outcome as a result. The close button and the tappable question-mark icon also end the step
 * through submitResult.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.AnalyticsEvents
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Each user decision leaves this step as NavigationAction.CONTINUE, with a BitcardInfoAction as
 * data telling the flow which branch to take.
 */
class BitcardInfoFragment : FrameFlowFragment() {

    companion object {
        fun newInstance(): BitcardInfoFragment {
            return BitcardInfoFragment()
        }
    }

    /**
     * Results this screen hands to the flow. CAMERA_PERMISSION covers both the rationale case and
     * a refusal.
     */
    enum class BitcardInfoAction {
        CONTINUE,
        CAMERA_PERMISSION,
        WHAT_IS_TAP,
        EXIT
    }

    /**
     * Granting the permission advances with CONTINUE. Needing a rationale and being denied both
     * yield CAMERA_PERMISSION, so the flow cannot tell those two apart.
     */
    private fun requestCameraPermission() {
        flowActivity.requestPermissions(object : BaseFlowActivity.PermissionCallback {
            override fun onRationaleNeeded() {
                submitResult(NavigationAction.CONTINUE, BitcardInfoAction.CAMERA_PERMISSION)
            }

            override fun onPermissionGranted() {
                submitResult(NavigationAction.CONTINUE, BitcardInfoAction.CONTINUE)
            }

            override fun onPermissionDenied() {
                submitResult(NavigationAction.CONTINUE, BitcardInfoAction.CAMERA_PERMISSION)
            }
        }, Manifest.permission.CAMERA)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bitcard_info_xml, container, false)
    }

    /**
     * Without a context no terms are drawn, but the close and continue buttons still get their
     * listeners, because the return hands back setupClickListeners' Unit.
     */
    override fun onContentViewReady(view: View) {
        // The click listeners are set up even without a context
        val context = context ?: return setupClickListeners()
        // A non-empty container means an earlier call already added the bullets. Skipping the fill
        // then keeps rows from doubling and leaves the title as it was.
        val bulletLayout = requireView().findViewById<LinearLayout>(ViewIds.bulletsContainer)
        // If the terms have already been populated, don't populate them again
        if (bulletLayout.childCount == 0) {
            val nfcEnabled = fr.welvivik.sdk.nfc.NfcHceManager.isNfcAvailable(context)
            if (nfcEnabled &&
                    fr.welvivik.sdk.nfc.NfcHceManager.isHceAllowed(context) &&
                    StaticFileStore.getFeaturesMap().wallet()) {
                // Populate the terms for when the wallet is available
                val nfcTerms = StaticFileStore.getMutual().bitcardTermsWithWallet

                // The two trailing spaces keep the text apart from the icon. The last space
                // becomes the icon: a title "Terms" gives "Terms  " of length 7, and both spans
                // cover index 6 to 7.
                val spannableString = SpannableString(nfcTerms.title + "  ")
                // Tapping the icon logs an analytics action and returns WHAT_IS_TAP. The span only
                // reacts to taps because of the LinkMovementMethod set below.
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        AnalyticsEvents.BitcardAnalytics.instance
                            .trackBitcardAction(
                                getString(R.string.bit_card_action)
                            )
                        submitResult(
                            NavigationAction.CONTINUE,
                            BitcardInfoAction.WHAT_IS_TAP
                        )
                    }
                }, spannableString.length - 1, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // The image span covers the same last character as the click span, so the drawable
                // is drawn over that space and the tap target is exactly the icon.
                spannableString.setSpan(
                    ImageSpan(context, R.drawable.ic_question_mark_no_padding, DynamicDrawableSpan.ALIGN_BASELINE),
                    spannableString.length - 1, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                val bitcardTitle = requireView().findViewById<BnhpTextView>(ViewIds.bitcardTitle)
                bitcardTitle.text = spannableString
                // The content description is copied from the styled title so that screen readers
                // speak the title text.
                bitcardTitle.contentDescription = bitcardTitle.text
                bitcardTitle.movementMethod = LinkMovementMethod.getInstance()

                nfcTerms.items.forEach {
                    // The bullets root is passed only so the row gets its layout params.
                    // attachToRoot is false, and the row is then added to the bullets container.
                    val child = LayoutInflater.from(context).inflate(R.layout.bitcard_info_bullet_item,
                            requireView().findViewById(ViewIds.bulletsRoot), false)
                    child.findViewById<BnhpTextView>(ViewIds.bulletText).text = it
                    requireView().findViewById<LinearLayout>(ViewIds.bulletsContainer).addView(child)
                }

                // The asterisk note is shown only when its text is non-empty. Otherwise its
                // visibility stays as the layout sets it.
                if (nfcTerms.asteriskInfo.isNotEmpty()) {
                    requireView().findViewById<BnhpTextView>(ViewIds.asteriskInfo).apply {
                        text = nfcTerms.asteriskInfo
                        visibility = View.VISIBLE
                    }
                }
            } else {
                // Populate the regular terms
                val bitcardTerms = StaticFileStore.getMutual().bitcardTerms
                requireView().findViewById<BnhpTextView>(ViewIds.bitcardTitle).apply {
                    text = bitcardTerms.title
                    contentDescription = text
                }
                bitcardTerms.items.forEach {
                    val child = LayoutInflater.from(context).inflate(R.layout.bitcard_info_bullet_item,
                            requireView().findViewById(ViewIds.bulletsRoot), false)
                    child.findViewById<BnhpTextView>(ViewIds.bulletText).text = it
                    requireView().findViewById<LinearLayout>(ViewIds.bulletsContainer).addView(child)
                }
                if (bitcardTerms.asteriskInfo.isNotEmpty()) {
                    requireView().findViewById<BnhpTextView>(ViewIds.asteriskInfo).apply {
                        text = bitcardTerms.asteriskInfo
                        visibility = View.VISIBLE
                    }
                }
            }
        }
        setupClickListeners()
    }

    private fun setupClickListeners() {
        requireView().findViewById<ImageButton>(ViewIds.closeButton).setOnClickListener(this::onExitClick)
        requireView().findViewById<BnhpButton>(ViewIds.continueButton).setOnClickListener(this::onContinueClick)
    }

    private fun onExitClick(view: View) {
        submitResult(NavigationAction.CONTINUE, BitcardInfoAction.EXIT)
    }

    /**
     * If the fragment has no context, a tap does nothing. With camera permission already held, it
     * logs analytics and advances. Without it, the permission request decides the result.
     */
    private fun onContinueClick(view: View) {
        context?.let {
            if (androidx.core.content.ContextCompat.checkSelfPermission(it, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                AnalyticsEvents.BitcardAnalytics.instance.trackPassword()

                // Go to the next screen
                submitResult(NavigationAction.CONTINUE, BitcardInfoAction.CONTINUE)
            } else {
                requestCameraPermission()
            }
        }
    }

    override fun onBindStep(fragmentView: View, data: Any?) {
    }

    override fun onRootViewReady(fragmentView: View) {
    }

    /**
     * This drawable is the background the base fragment uses when no other is chosen.
     */
    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }
}
