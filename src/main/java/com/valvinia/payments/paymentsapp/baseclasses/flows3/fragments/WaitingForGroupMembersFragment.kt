/*
 * Shows an event admin's waiting screen: onBindStep stores the event details, fills the header
 * views, picks which buttons and panels show, then binds the button clicks. Share asks the server
 * for an event link and opens a WhatsApp intent with it. The nag (toggle) button runs a staged
 * animation that moves it, grows the collapsed panel from zero to full size and fades in the share
 * and continue buttons. Every handler looks views up through `view` and ViewIds, so each depends
 * on onBindStep having run and on the view still existing.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.accessibility.AccessibilityEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpImageButton
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.SingleTapBnhpButton
import com.valvinia.payments.base.utils.ShareUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.request.DummyRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.events.CreateEventLinkResponse
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsAsAdminResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class WaitingForGroupMembersFragment : FrameFlowFragment(){
    companion object {
        /**
         * When adminData is null the bundle is left empty; the screen's data actually comes from
         * onBindStep's data argument.
         */
        fun newInstance(adminData: RetrieveEventDetailsAsAdminResponse?): WaitingForGroupMembersFragment {

            val fragment = WaitingForGroupMembersFragment()
            val args = Bundle()
            if (adminData != null)
                args.putParcelable("event_data", adminData)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned only in onBindStep; onShareClicked and updateButtonVisibility read it, so they must
     * not run before that call.
     */
    private lateinit var adminData: RetrieveEventDetailsAsAdminResponse

    /**
     * Records the abandonment under the flow's name before leaving, then hands the back action to
     * the activity.
     */
    private fun onCloseClicked(view: View) {
        val screenName = step.getFlow().name
        val event = getString(R.string.analytic_close)
        ScreenAnalytics.instance.trackAbandonment(screenName,event)
        flowActivity.onBackPressed()
    }

    /**
     * Called at the end of onBindStep, after adminData is set, so these handlers can read it; the
     * close button is bound separately in onBindStep.
     */
    private fun bindButtonClicks() {
        view?.findViewById<SingleTapBnhpButton>(ViewIds.shareButton)!!.setOnClickListener{ handleShareClick(it)}
        view?.findViewById<SingleTapBnhpButton>(ViewIds.continueButton)!!.setOnClickListener{ handleContinueClick(it)}
        view?.findViewById<ImageButton>(ViewIds.nagButton)!!.setOnClickListener{ handleToggleClick(it)}
    }

    /**
     * Progress is shown before the request, and each callback hides it again, on error and on data
     * alike.
     */
    private fun onShareClicked(view: View) {
        step.baseActivityFlow.showProgress()
        val service = ApiClientFactory.getExtendedClient()
        service.createEventLink(
                StaticFileStore.getAgreementDetails().agreementSerialId,
                StaticFileStore.getAgreementDetails().deviceId,
                adminData.eventSerialId,
                DummyRequest())
                .enqueue(object : NetworkCallback<CreateEventLinkResponse>() {
                    override fun onRestError(error: DefaultRestError?) {
                        step.baseActivityFlow.hideProgress()
                        ErrorHandler.showError(context, error)
                    }

                    override fun onData(response: CreateEventLinkResponse?) {
                        step.baseActivityFlow.hideProgress()
                        // response is force-unwrapped, so a null body here throws; the returned
                        // linkAddress becomes the shared text, and 645 is the request code passed
                        // with the intent.
                        val sendIntent = ShareUtils.createWhatsAppIntent(activity!!.packageManager)
                        sendIntent.putExtra(Intent.EXTRA_TEXT, response!!.linkAddress)
                        startActivityForResult(sendIntent, 645)
                    }
                })
    }

    /**
     * The continue button is disabled first so that a second tap cannot submit CONTINUE twice.
     */
    private fun onContinueClicked(clickedView: View) {
        view?.findViewById<SingleTapBnhpButton>(ViewIds.continueButton)?.setEnabled(false)
        submitResult(NavigationAction.CONTINUE,null)
    }

    private fun onToggleClicked(clickedView: View) {
        // The enabled state of the nag button doubles as a guard: it is switched off on the first
        // tap and never switched back on, so the animation runs at most once.
        if (view?.findViewById<ImageButton>(ViewIds.nagButton)?.isEnabled()!!) {
                    view?.findViewById<ImageButton>(ViewIds.nagButton)!!.isEnabled = false
                    // Continue and share stay disabled until the whole animation set ends, when
                    // its end listener re-enables them.
                    view?.findViewById<SingleTapBnhpButton>(ViewIds.continueButton)!!.setEnabled(false)
                    view?.findViewById<SingleTapBnhpButton>(ViewIds.shareButton)!!.setEnabled(false)
                    val displayMetrics = DisplayMetrics()
                    activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    // The layout's current height is taken as the target the panel grows back to.
                    val originalHeight = view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)!!.getLayoutParams().height
                    val displayWidth = displayMetrics.widthPixels

                    // Dynamically calculate margins
                    val containerParams = view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.getLayoutParams() as MarginLayoutParams
                    val horizontalMarginFlanks = containerParams.leftMargin + containerParams.rightMargin
                    // Target width is the screen width minus the panel's side margins, e.g. 1080 -
                    // (32 + 32) = 1016 px.
                    val originalWidth = displayWidth - horizontalMarginFlanks
                    // The panel is zeroed in size and made transparent before it is made visible,
                    // so it becomes visible without taking up space.
                    view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.getLayoutParams()?.height = 0
                    view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.getLayoutParams()?.width = 0
                    view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.setAlpha(0f)
                    view?.findViewById<SingleTapBnhpButton>(ViewIds.shareButton)?.setAlpha(0f)
                    view?.findViewById<SingleTapBnhpButton>(ViewIds.continueButton)?.setAlpha(0f)
                    view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.setVisibility(View.VISIBLE)

                    val buttonParams = view?.findViewById<ImageButton>(ViewIds.nagButton)!!.getLayoutParams() as MarginLayoutParams
                    // The nag button's bottom margin is reused as a horizontal offset.
                    val nagDX = buttonParams.bottomMargin.toFloat()
                    val nagRelativeX = (displayMetrics.widthPixels / 2).toFloat()
                    // measuredWidth / 2 is integer division; e.g. 1080 px screen, 120 px button
                    // and 20 px margin give 540 - 60 - 20 = 460 px of translationX.
                    val nagTranslatedX = nagRelativeX - view?.findViewById<ImageButton>(ViewIds.nagButton)!!.measuredWidth/ 2 - nagDX

                    val moveNagAnimator = ObjectAnimator.ofFloat(view?.findViewById<ImageButton>(ViewIds.nagButton), "translationX", nagTranslatedX)
                    // A plain ValueAnimator with no target; onAlphaUpdate applies each value to
                    // the nag button.
                    val fadeOutNagAnimator = ValueAnimator.ofFloat(1f, 0f)

                    fadeOutNagAnimator.addUpdateListener { animation ->  onAlphaUpdate(animation) }
                    fadeOutNagAnimator.addListener(object : AnimatorListenerAdapter() {
                        // Once the fade ends the button is removed from layout so the panel can
                        // take its place.
                        override fun onAnimationEnd(animation: Animator) { // hides the nag button.
                            view?.findViewById<ImageButton>(ViewIds.nagButton)?.setVisibility(View.GONE)
                        }
                    })

                    val fadeInCollapseRLAnimator = ObjectAnimator.ofFloat(view?.findViewById<LinearLayout>(ViewIds.collapsedLayout), "alpha", 0f, 1f)
                    fadeInCollapseRLAnimator.duration = 5


                    val fadeInPromoDownloadButtonAnimator = ObjectAnimator.ofFloat(view?.findViewById<SingleTapBnhpButton>(ViewIds.shareButton), "alpha", 0f, 1f)
                    val fadeInGoToHomepageAnimator = ObjectAnimator.ofFloat(view?.findViewById<SingleTapBnhpButton>(ViewIds.continueButton), "alpha", 0f, 1f)

                    // Create animation to expand collapse RL Width from 0 to originalWidth
                    val expandWidthAnimator = ValueAnimator.ofInt(0, originalWidth)
                    expandWidthAnimator.addUpdateListener { animation -> onWidthUpdate(animation) }

                    // Create animation to expand collapse RL Height from 0 to originalHeight
                    val expandHeightAnimator = ValueAnimator.ofInt(0, originalHeight)
                    expandHeightAnimator.addUpdateListener { animation -> onHeightUpdate(animation) }

                    val moveAndFadeOutNagSet = AnimatorSet()
                    // Stage one: the nag button slides while the panel's height grows from 0 to
                    // its original height.
                    moveAndFadeOutNagSet.playTogether(moveNagAnimator, expandHeightAnimator)

                    val expandAndFadeInCollapsedRLSet = AnimatorSet()
                    expandAndFadeInCollapsedRLSet.interpolator = AccelerateDecelerateInterpolator()
                    // Stage two: the nag button fades, the panel fades in and its width grows from
                    // 0 to originalWidth.
                    expandAndFadeInCollapsedRLSet.playTogether(fadeOutNagAnimator, fadeInCollapseRLAnimator, expandWidthAnimator)

                    val fadeInAnimatorSet = AnimatorSet()
                    fadeInAnimatorSet.interpolator = AccelerateInterpolator()
                    // Stage three: the share and continue buttons fade in together.
                    fadeInAnimatorSet.playTogether(fadeInPromoDownloadButtonAnimator, fadeInGoToHomepageAnimator)

                    // Execute all of the animations one by one
                    val animatorSet = AnimatorSet()
                    // playSequentially starts each stage only after the previous one ends.
                    animatorSet.playSequentially(moveAndFadeOutNagSet, expandAndFadeInCollapsedRLSet, fadeInAnimatorSet)
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // enables all the buttons.
                            view?.findViewById<SingleTapBnhpButton>(ViewIds.continueButton)?.isEnabled = true
                            view?.findViewById<SingleTapBnhpButton>(ViewIds.shareButton)?.isEnabled = true
                            // Moving accessibility focus to continue tells screen-reader users the
                            // new controls are ready.
                            view?.findViewById<SingleTapBnhpButton>(ViewIds.continueButton)?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        }
                    })
                    // The outer set's setDuration passes 200 ms to its child animations.
                    animatorSet.setDuration(200).start()
        }
    }

    /**
     * Takes the 1 to 0 value from fadeOutNagAnimator and writes it to the nag button's alpha.
     */
    private fun onAlphaUpdate(animation: ValueAnimator){
        val value = animation.animatedValue as Float
        view?.findViewById<ImageButton>(ViewIds.nagButton)?.setAlpha(value)
        view?.findViewById<ImageButton>(ViewIds.nagButton)?.requestLayout()
    }
    /**
     * Writes the animated width into the panel's layout params; requestLayout is needed because
     * changing params alone does not trigger a new layout pass.
     */
    private fun onWidthUpdate(animation: ValueAnimator){
        val value = animation.animatedValue as Int
        view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.getLayoutParams()?.width = value
        view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.requestLayout()
    }
    /**
     * Same as onWidthUpdate but for height, driven by expandHeightAnimator during stage one.
     */
    private fun onHeightUpdate(animation: ValueAnimator){
        // height's ValueAnimator
        val value = animation.animatedValue as Int
        view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.getLayoutParams()?.height = value
        view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.requestLayout()
    }

    /**
     * Share and its divider show only when ShareUtils reports WhatsApp is installed, since sharing
     * goes through a WhatsApp intent.
     */
    private fun updateButtonVisibility() {
        val packageManager = activity!!.packageManager
        val isWhatsAppInstalled = ShareUtils.isWhatsAppInstalled(packageManager)
        if (isWhatsAppInstalled) {
            view?.findViewById<SingleTapBnhpButton>(ViewIds.shareButton)!!.visibility =  View.VISIBLE
            view?.findViewById<View>(ViewIds.shareDivider)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<SingleTapBnhpButton>(ViewIds.shareButton)!!.visibility = View.GONE
            view?.findViewById<View>(ViewIds.shareDivider)!!.visibility = View.GONE
        }
        // A finished event hides both the panel and the nag button; with PICK_GROUP the panel
        // shows directly, with no toggle; any other code leaves the layout's own visibility.
        if (adminData.isEventFinished) {              // event is over
            view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.visibility = View.GONE
            view?.findViewById<ImageButton>(ViewIds.nagButton)!!.visibility = View.GONE
        } else if (adminData.decisionCode!! == DecisionCode.PICK_GROUP) {          // event is still running
            view?.findViewById<ImageButton>(ViewIds.nagButton)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(ViewIds.collapsedLayout)?.visibility = View.VISIBLE
        }
        // Continue is always enabled at the end, whichever branch ran.
        view?.findViewById<SingleTapBnhpButton>(ViewIds.continueButton)?.isEnabled = true
    }

    /**
     * Switches the four header views into or out of their loading state together; true from
     * onRootViewReady, false once onBindStep has data.
     */
    fun setLoadingState(isLoading: Boolean) {
        view?.findViewById<BnhpImageButton>(ViewIds.groupImage)!!.setLoading(isLoading)
        view?.findViewById<BnhpTextView>(ViewIds.subjectText)!!.setLoading(isLoading)
        view?.findViewById<BnhpTextView>(ViewIds.amountText)!!.setLoading(isLoading)
        view?.findViewById<BnhpTextView>(ViewIds.expirationText)!!.setLoading(isLoading)
    }

    protected override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }

    override fun onContentViewReady(view: View?) {
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
        setLoadingState(false)
        // The cast throws if data is not a RetrieveEventDetailsAsAdminResponse.
        adminData = data as RetrieveEventDetailsAsAdminResponse
        view?.findViewById<ImageButton>(ViewIds.closeButton)!!.setOnClickListener{
            handleCloseClick(it)
        }
        // The same group image entry, looked up by imageId, supplies both the foreground circle
        // image and the background drawable.
        view?.findViewById<BnhpImageButton>(ViewIds.groupImage)!!.setImageDrawable(ContextCompat.getDrawable(context!!, StaticFileStore.getMutual().getGroupImageById(adminData.imageId).circleImageWithNoBackground))
        view?.findViewById<ImageView>(ViewIds.groupImageBackground)!!.setBackground(ContextCompat.getDrawable(context!!, StaticFileStore.getMutual().getGroupImageById(adminData.imageId).groupImageBackground))
        view?.findViewById<BnhpTextView>(ViewIds.subjectText)!!.setText(adminData.requestSubjectDescription)
        // Formats the amount with the currency symbol string and the server's preformatted amount.
        view?.findViewById<BnhpTextView>(ViewIds.amountText)!!.setText(getString(R.string.fragment_group_header_payer_amount, getString(R.string.nis_symbol), adminData.requestAmountFormatted))
        // The remaining-days count is narrowed with toInt() before being formatted together with
        // the account digits.
        view?.findViewById<BnhpTextView>(ViewIds.expirationText)!!.setText(TextFormatter.depositMessage(adminData.eventExpirationRemainDaysNum.toInt(), adminData.get3DigitAccount()))


        // Visibility is set before clicks are bound, so the buttons are already in their final
        // state.
        updateButtonVisibility()
        bindButtonClicks()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_waiting_for_group_members,container,false)
    }

    override fun onRootViewReady(view: View?) {
        // Header views show the loading state until onBindStep supplies the event data.
        setLoadingState(true)
    }

    override fun applyStatusBarPadding() {
        // firstLayoutDone gates a one-time change: the status bar height is added to the existing
        // top padding, so a second application would push the toolbar down twice.
        if (firstLayoutDone) {
            val statusBarHeight = TransitionUtils.getStatusBarHeight(resources)
            val toolbar: LinearLayout? = view?.findViewById(ViewIds.toolbarLayout)
            if (toolbar != null) {
                toolbar.setPadding(
                    toolbar.paddingLeft,
                    toolbar.paddingTop + statusBarHeight,
                    toolbar.paddingRight,
                    toolbar.paddingBottom
                )
                // Reset only when the toolbar was found, so a call that finds no toolbar leaves
                // the padding for a later call.
                firstLayoutDone = false
            }

        }
    }

    /**
     * Each handleX method only forwards to its matching onX method, which the click listeners
     * call.
     */
    private fun handleCloseClick(mView: View){
    onCloseClicked(mView)
    }
    private fun handleShareClick(mView: View){
    onShareClicked(mView)
    }
    private fun handleContinueClick(mView: View){
    onContinueClicked(mView)
    }
    private fun handleToggleClick(mView: View){
    onToggleClicked(mView)
    }
}
