/*
 * A flow step screen that shows an event's admin details (group image, subject, amount and
 * remaining days) and lets the admin share an event link through WhatsApp or continue to choosing
 * contacts. onRootViewReady puts the header views into a loading state. onBindStep then clears
 * that state, casts the step data into mAdminData and fills the views. The click handlers and
 * updateVisibility read mAdminData, so they depend on onBindStep having run first. Expired events
 * get expired texts and a Lottie animation; other events get four figure images that slide in from
 * both screen edges after the first layout pass.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.bit.bitui.component.BnhpImageButton
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.accessibility.ClickableLinearLayout
import com.valvinia.payments.base.utils.ShareUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.analytics.GroupRequestAnalytics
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

class PickGroupMembersFragment : FrameFlowFragment() {

    companion object Factory {
        /**
         * A null eventData leaves the arguments bundle empty; the views are filled from the step
         * data that onBindStep receives, not from this bundle.
         */
        fun newInstance(eventData: RetrieveEventDetailsAsAdminResponse?) = PickGroupMembersFragment().apply {
            arguments = Bundle().apply {
                eventData?.let { putParcelable("event_data", it ) }
            }
        }
    }

    /**
     * Set only in onBindStep; lateinit, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdminData: RetrieveEventDetailsAsAdminResponse

    override fun onContentViewReady(view: View) {}

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_pick_group_members, container, false)

        return view
    }


    /**
     * Shows the loading state on the header views as soon as the root view exists, until
     * onBindStep turns it off.
     */
    override fun onRootViewReady(fragmentView: View) {
      setLoading(true)
    }

    override fun onBindStep(fragmentView: View, data: Any?) {

        setLoading(false)

        // The cast throws ClassCastException if the step data is null or of any other type.
        mAdminData = data as RetrieveEventDetailsAsAdminResponse

        requireView().findViewById<ImageButton>(ViewIds.closeButton).setOnClickListener { onCloseClick(it) }
        requireView().findViewById<BnhpImageButton>(ViewIds.groupImageButton).apply {
            // context!! throws if the fragment is no longer attached when binding happens.
            val context = this@PickGroupMembersFragment.context!!
            // The same imageId lookup supplies both the circular button image here and the
            // background drawable below.
            val groupImageObject = StaticFileStore.mutual.getGroupImageById(mAdminData.imageId)
            setImageDrawable(ContextCompat.getDrawable(context, groupImageObject.circleImageWithNoBackground))
        }
        requireView().findViewById<ImageView>(ViewIds.groupBackground).apply {
            val context = this@PickGroupMembersFragment.context!!
            val groupImageObject = StaticFileStore.mutual.getGroupImageById(mAdminData.imageId)
            background = ContextCompat.getDrawable(context, groupImageObject.groupImageBackground)
        }
        requireView().findViewById<BnhpTextView>(ViewIds.requestSubject).apply {
            text = mAdminData.requestSubjectDescription
        }
        requireView().findViewById<BnhpTextView>(ViewIds.payerAmount).apply {
            text = getString(R.string.fragment_group_header_payer_amount, getString(R.string.nis_symbol), mAdminData.requestAmountFormatted)
        }
        requireView().findViewById<BnhpTextView>(ViewIds.daysLeft).apply {
            // The remaining days are truncated to Int and combined with the account's three digits
            // into the deposit message.
            text = TextFormatter.depositMessage(mAdminData.eventExpirationRemainDaysNum.toInt(), mAdminData.get3DigitAccount())
        }

        // Expired events show the expired texts and the Lottie animation and hide the header, the
        // days line and all four figures, so the slide-in animation is never set up.
        if(mAdminData.decisionCode == DecisionCode.EXPIRED_EVENT) {
            requireView().findViewById<BnhpTextView>(ViewIds.expiredSubtitle).apply {
                text = getString(R.string.activity_group_status_request_deep_link_container_subtitle_expired)
            }
            requireView().findViewById<BnhpTextView>(ViewIds.expiredTitle).apply {
                text = getString(R.string.activity_group_status_request_deep_link_container_title_expired)
            }
            requireView().findViewById<BnhpTextView>(ViewIds.expiredContainer).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<BnhpTextView>(ViewIds.requestHeader).apply {
                visibility = View.GONE
            }
            requireView().findViewById<BnhpTextView>(ViewIds.daysLeft).apply {
                visibility = View.GONE
            }
            requireView().findViewById<LottieAnimationView>(ViewIds.lottieAnimation).apply {
                visibility =  View.VISIBLE
            }
            requireView().findViewById<ImageView>(ViewIds.womanOneImage).apply {
                visibility =  View.GONE
            }
            requireView().findViewById<ImageView>(ViewIds.manOneImage).apply {
                visibility =  View.GONE
            }
            requireView().findViewById<ImageView>(ViewIds.manTwoImage).apply {
                visibility =  View.GONE
            }
            requireView().findViewById<ImageView>(ViewIds.womanTwoImage).apply {
                visibility =  View.GONE
            }

        }else{

            // When layout is measured, grab the current (final) X position.
            requireView().findViewById<ImageView>(ViewIds.womanOneImage).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Runs once the figures have been measured, so their x values are the final
                    // laid-out positions.
                    override fun onGlobalLayout() {
                        // Make sure we run this only once
                        requireView().findViewById<ImageView>(ViewIds.womanOneImage).viewTreeObserver.removeOnGlobalLayoutListener(this)

                        // Now all views are laid out correctly

                        val valueWomanOne = requireView().findViewById<ImageView>(ViewIds.womanOneImage).x
                        // The positions are read before the views are moved, because they are the
                        // targets the animation returns to.
                        val valueManOne = requireView().findViewById<ImageView>(ViewIds.manOneImage).x
                        val valueManTwo = requireView().findViewById<ImageView>(ViewIds.manTwoImage).x
                        val valueWomanTwo = requireView().findViewById<ImageView>(ViewIds.womanTwoImage).x

                        // Move views off-screen so they can animate back to their laid-out positions
                        requireView().findViewById<ImageView>(ViewIds.womanOneImage).x = -requireView().findViewById<ImageView>(ViewIds.womanOneImage).measuredWidth.toFloat()
                        // Placing a figure at minus its own width puts its right edge at the
                        // screen's left edge; for example, a 120 px figure goes to x = -120.
                        requireView().findViewById<ImageView>(ViewIds.manOneImage).x = -requireView().findViewById<ImageView>(ViewIds.manOneImage).measuredWidth.toFloat()
                        // The right-hand figures start one figure width past the root's right
                        // edge; with a 1080 px root and a 120 px figure, x = 1200.
                        requireView().findViewById<ImageView>(ViewIds.manTwoImage).x = requireView().width.toFloat() + requireView().findViewById<ImageView>(ViewIds.manTwoImage).measuredWidth
                        requireView().findViewById<ImageView>(ViewIds.womanTwoImage).x = requireView().width.toFloat() + requireView().findViewById<ImageView>(ViewIds.womanTwoImage).measuredWidth

                        // The listener was already removed, so this extra layout pass cannot
                        // trigger the move a second time.
                        requireView().requestLayout()

                        // Starts the slide back from the off-screen starts to the positions
                        // captured above.
                        animateFigures(valueWomanOne, valueManOne, valueManTwo, valueWomanTwo)

                    }
                }
            )

        }

        // Runs for both expired and active events, after mAdminData has been set.
        updateVisibility()
        setClickListeners()

    }

    /**
     * Toggles the loading look on the six header views; it is called with true before binding and
     * with false at the start of onBindStep.
     */
    fun setLoading(isActive : Boolean){
        requireView().findViewById<BnhpImageButton>(ViewIds.groupImageButton).setLoading(isActive)
        requireView().findViewById<BnhpTextView>(ViewIds.requestSubject).setLoading(isActive)
        requireView().findViewById<BnhpTextView>(ViewIds.payerAmount).setLoading(isActive)
        requireView().findViewById<BnhpTextView>(ViewIds.daysLeft).setLoading(isActive)
        requireView().findViewById<BnhpTextView>(ViewIds.expiredSubtitle).setLoading(isActive)
        requireView().findViewById<BnhpTextView>(ViewIds.expiredTitle).setLoading(isActive)
    }

    /**
     * All four animations start together, so the figures move in parallel, each over 1000 ms and
     * easing in and out.
     */
    private fun animateFigures(woman1X: Float, man1X: Float, man2X: Float, woman2X: Float){
        requireView().findViewById<ImageView>(ViewIds.womanOneImage).animate().x(woman1X)
            .setDuration(1000)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()

        requireView().findViewById<ImageView>(ViewIds.manOneImage).animate().x(man1X)
            .setDuration(1000)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()

        requireView().findViewById<ImageView>(ViewIds.manTwoImage).animate().x(man2X)
            .setDuration(1000)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()

        requireView().findViewById<ImageView>(ViewIds.womanTwoImage).animate().x(woman2X)
            .setDuration(1000)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()

    }

    /**
     * Records an abandonment for the current flow's name and exits the flow with no result data.
     */
    private fun onCloseClick(view: View){

        val  navigationAction = NavigationAction.EXIT
        ScreenAnalytics.trackAbandonment(step.getFlow().name, getString(R.string.analytic_close))

        submitResult(
            navigationAction, null
        )

    }

    private fun setClickListeners() {
        requireView().findViewById<ClickableLinearLayout>(ViewIds.linkButton)
            .setOnClickListener { onSendLinkClick(it) }
        requireView().findViewById<ClickableLinearLayout>(ViewIds.continueButton)
            .setOnClickListener { onContinueClick(it) }
    }


    /**
     * Asks the server to create a link for this event, using the stored agreement serial id and
     * device id with an empty DummyRequest body; both callbacks hide the loading indicator.
     */
    private fun onSendLinkClick(view: View) {

        flowActivity.showLoading()

        ApiClientFactory.getExtendedClient().createEventLink(
            StaticFileStore.getAgreementDetails().agreementSerialId,
            StaticFileStore.getAgreementDetails().deviceId,
            mAdminData.eventSerialId,
            DummyRequest()
        ).enqueue(object : NetworkCallback<CreateEventLinkResponse>() {

            override fun onRestError(error: DefaultRestError?) {
                flowActivity.hideLoading()

                // On error only the error is shown; no share intent is started.
                ErrorHandler.showError(context, error)
            }

            override fun onData(data: CreateEventLinkResponse?) {

                GroupRequestAnalytics.tracWhatsAppClick()

                flowActivity.hideLoading()

                // activity!! and data!! throw if the fragment has been detached or the response
                // body is null when the reply arrives.
                val packageManager = activity!!.packageManager
                val intent = ShareUtils.createWhatsAppIntent(packageManager)
                // The link returned by the server becomes the shared text of the WhatsApp intent.
                intent.putExtra(Intent.EXTRA_TEXT, data!!.linkAddress)
                startActivityForResult(intent, 645)

            }
        })

    }

    /**
     * Records the choose-contact event and advances the flow with CONTINUE and no data.
     */
    private fun onContinueClick(view: View){

        GroupRequestAnalytics.trackChooseContact()
        submitResult(NavigationAction.CONTINUE, null )

    }

    private fun updateVisibility() {

        val packageManager = activity!!.packageManager
        // The link button and its title are shown only when WhatsApp is installed; otherwise they
        // are removed from the layout with GONE.
        ShareUtils.isWhatsAppInstalled(packageManager).let {

            if (it){
                requireView().findViewById<ClickableLinearLayout>(ViewIds.linkButton).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<View>(ViewIds.linkTitle).apply {
                    visibility = View.VISIBLE
                }
            }else{
                requireView().findViewById<ClickableLinearLayout>(ViewIds.linkButton).apply {
                    visibility = View.GONE
                }
                requireView().findViewById<View>(ViewIds.linkTitle).apply {
                    visibility = View.GONE
                }
            }
        }

        // A finished event always hides the pick-group container. Otherwise only PICK_GROUP shows
        // it, and any other code leaves its layout visibility unchanged. decisionCode!! throws if
        // the code is null on an unfinished event.
        if (mAdminData.isEventFinished) {
            requireView().findViewById<LinearLayout>(ViewIds.pickGroupContainer).apply {
                visibility =  View.GONE

            }
        } else if (mAdminData.decisionCode!! == DecisionCode.PICK_GROUP) {
            requireView().findViewById<LinearLayout>(ViewIds.pickGroupContainer).apply {
                visibility =  View.VISIBLE

            }
        }

    }

    /**
     * Adds the status bar height to the root layout's top padding; for example, 16 px of padding
     * and a 63 px status bar give 79 px.
     */
    override fun applyStatusBarPadding() {
        if (firstLayoutDone) {
            // Find status bar height
            val statusBarHeight = TransitionUtils.getStatusBarHeight(resources)

            view?.findViewById<LinearLayout>(ViewIds.rootLayout)?.apply {
                setPadding(paddingLeft, paddingTop + statusBarHeight,
                    paddingRight, paddingBottom)
                // Clearing the flag stops later calls from adding the height again; if rootLayout
                // is not found, the flag stays set.
                firstLayoutDone = false
            }
        }

    }

}
