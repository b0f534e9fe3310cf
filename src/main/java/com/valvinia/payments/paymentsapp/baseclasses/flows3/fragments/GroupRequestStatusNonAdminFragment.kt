/*
 * Shows a group payment request's status to a member who is not its admin, with a collapsible
 * header over a member list. newInstance packs the event data, card data, history data, serial id
 * and decision code into arguments, and createView unpacks them into fields. onContentViewReady
 * picks a child fragment by mDecisionCode. onBindStep can replace eventData and the code before
 * populateViews fills the header, counts and member adapter. populateViews asserts eventData is
 * non-null, so it must be set by then, either from the arguments or by onBindStep.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.PlaceholderRecyclerView
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.adapters.GroupMembersAdapter
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsNonAdminResponse
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.fragments.PendingGroupNonAdminCardFragment
import com.valvinia.payments.paymentsapp.ui.fragments.PendingRequestGroupClosedEventFragment
import com.valvinia.payments.ui.collapsingrecyclerview.CollapsingItem
import com.valvinia.payments.ui.collapsingrecyclerview.CollapsingRecyclerView

class GroupRequestStatusNonAdminFragment: FrameFlowFragment(), FlowNavigator  {

    companion object {
        /**
         * Each value goes in under the key that createView reads back. The decision code travels
         * as its int value and is turned back by DecisionCode.parse. The three parcelables may be
         * null.
         */
        fun newInstance(eventData: RetrieveEventDetailsNonAdminResponse?, eventSerialId: String, decisionCode: DecisionCode, cardData: WaitingTransactionListItem? = null, historyData: HistoryItem? = null): GroupRequestStatusNonAdminFragment {
            val fragment = GroupRequestStatusNonAdminFragment()
            val args = Bundle().apply {
                putParcelable("eventdata", eventData)
                putString("event_id", eventSerialId)
                putInt("decision_code", decisionCode.value)
                putParcelable("card_data", cardData)
                putParcelable("history_data", historyData)

            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in createView only when arguments exist, or in onBindStep. showStatusFragment reads it,
     * so reading it while unset throws UninitializedPropertyAccessException.
     */
    private lateinit var mDecisionCode: DecisionCode

    private lateinit var mEventSerialId: String
    private var eventData: RetrieveEventDetailsNonAdminResponse? = null
    private var cardData: WaitingTransactionListItem? = null
    private var historyData: HistoryItem? = null


    /**
     * Only a RetrieveEventDetailsNonAdminResponse replaces eventData and re-derives the code from
     * its requestStatusCode. Any other data keeps the current fields, but populateViews still runs
     * and fails if eventData is still null.
     */
    override fun onBindStep(fragmentView: View?, data: Any?) {
        if (data is RetrieveEventDetailsNonAdminResponse) {
            this.eventData = data
            mDecisionCode = DecisionCode.parse(data.requestStatusCode)
        }
        populateViews()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments
        if (args != null) {
            eventData = args.getParcelable("eventdata")
            cardData = args.getParcelable("card_data")
            historyData = args.getParcelable("history_data")
            mDecisionCode = DecisionCode.parse(args.getInt("decision_code"))
            mEventSerialId = args.getString("event_id") ?: ""
        }
        return inflater.inflate(R.layout.activity_group_request_status_non_admin, container, false)
    }

    override fun onRootViewReady(fragmentView: View?) {
        // Puts the count texts and the member recycler into their loading state; populateViews
        // turns it off with setLoading(false) once the values are filled.
        setLoading(true)

    }

    override fun onContentViewReady(view: View) {
        requireView().findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            exitFlow(it)
        }
        // When event data exists, a card item is built from it using the fixed
        // GROUP_REQUEST_PAYER_CANCELLED code. Otherwise the card data from the arguments is
        // passed. The branch inside showStatusFragment still follows mDecisionCode, not this
        // item's code.
        if (eventData != null) {
            showStatusFragment(
                WaitingTransactionListItem(
                    eventData,
                    mEventSerialId,
                    DecisionCode.GROUP_REQUEST_PAYER_CANCELLED.value
                )
            )
        } else {
            showStatusFragment(cardData)
        }
    }

    override fun applyStatusBarPadding() {
        // The base class flag makes the status bar inset apply only once. For example, a 16px top
        // padding with a 24px status bar becomes 40px, and later calls return early instead of
        // stacking another 24px.
        if (!firstLayoutDone) return
        val statusBarHeight = TransitionUtils.getStatusBarHeight(resources)
        val layout = view?.findViewById<FrameLayout>(ViewIds.headerContainer) ?: return
        layout.setPadding(
            layout.paddingLeft,
            layout.paddingTop + statusBarHeight,
            layout.paddingRight,
            layout.paddingBottom
        )
        firstLayoutDone = false // Prevent further paddings
    }

    private fun showStatusFragment(
        cardData: WaitingTransactionListItem?,
    ) {
        // Only GROUP_REQUEST_PAYER_TRANSFER_PENDING hosts the pending card fragment, and it
        // asserts the card item is non-null. Every other code shows the closed-event fragment and
        // restyles the header.
        when (mDecisionCode) {
            DecisionCode.GROUP_REQUEST_PAYER_TRANSFER_PENDING -> {
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.nonAdminFragmentHolder,
                        PendingGroupNonAdminCardFragment.newInstance(
                            cardData!!, showBackground = false, showReceipt = false, showHeader = false, showCollapsed = true
                        ).setStep(this@GroupRequestStatusNonAdminFragment),
                        null
                    )
                    .commit()
            }
            else -> {
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.nonAdminFragmentHolder, PendingRequestGroupClosedEventFragment.newInstance(historyData, eventData),
                        null
                    )
                    .commit()
                requireView().findViewById<FrameLayout>(ViewIds.headerContainer).background =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.pending_request_card_back_ground
                    )
                // Clears all padding on the content container so the closed-event layout fills it
                // edge to edge.
                requireView().findViewById<LinearLayout>(ViewIds.contentContainer).setPadding(0, 0, 0, 0)
                // The group image is set here only from history data. populateViews later sets it
                // again from eventData.imageId.
                if(historyData != null) {
                    requireView().findViewById<ImageView>(ViewIds.groupImage).setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            StaticFileStore.mutual.getGroupImageById(historyData!!.imageId).groupImageBackground
                        )
                    )
                }
            }
        }
    }

    private fun exitFlow(view: View) {
        // The clicked view is not used. The flow ends with EXIT and no result data.
        submitResult(NavigationAction.EXIT, null)
    }

    private fun populateViews() {
        // commit() only schedules the child transaction, so this lookup may find no fragment yet.
        // In that case the closed-event fragment is not given the event details here.
        val fragment = childFragmentManager.findFragmentById(R.id.nonAdminFragmentHolder)
        if (fragment is PendingRequestGroupClosedEventFragment) {
            fragment.bindEventDetails(eventData!!)
        }
        val ctx = requireContext()
        // This local copy is non-null and shadows the field for the reads below. this.eventData at
        // the adapter refers to the nullable field.
        val eventData = eventData!!
        requireView().findViewById<ImageView>(ViewIds.groupImage)
            .setImageDrawable(
                ContextCompat.getDrawable(
                    ctx,
                    StaticFileStore.mutual.getGroupImageById(eventData.imageId).groupImageBackground
                )
            )

        requireView().findViewById<PlaceholderRecyclerView>(ViewIds.membersRecycler).adapter =
            GroupMembersAdapter(this.eventData)

        requireView().findViewById<BnhpTextView>(ViewIds.joinedCountText)
            .text = getString(R.string.non_admin_joined_to_event, eventData.sendeesOutputList.size)
        requireView().findViewById<BnhpTextView>(ViewIds.paidCountText)
            .text = eventData.requestPaidSendeesQuantity.toString()
        requireView().findViewById<BnhpTextView>(ViewIds.paidAmountText)
            .text = TextFormatter.scaleStarSegments("**" + getString(R.string.nis_symbol) + "**" + eventData.paidAmtFormatted, 0.5f)
        // Only an amount exactly equal to 0.0f dims the text to 30% opacity; any non-zero amount
        // keeps the default alpha.
        if (eventData.paidAmt == 0.0f) {
            requireView().findViewById<BnhpTextView>(ViewIds.paidAmountText).alpha = 0.3f
        }

        // Posting to the header's queue delays reading its height until after it has been laid
        // out.
        postCollapsingSetup()

        // Pin the header container to its first measured height
        requireView().findViewById<FrameLayout>(ViewIds.headerContainer).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layout = requireView().findViewById<FrameLayout>(ViewIds.headerContainer)
                layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                layout.layoutParams.height = layout.height
            }
        })
        setLoading(false)
    }

    private fun postCollapsingSetup() {
        val collapsingContainer = requireView().findViewById<FrameLayout>(ViewIds.headerContainer)
        collapsingContainer.post {
            setupCollapsingListener()
        }
    }

    private fun setupCollapsingListener() {
        val recycler = requireView().findViewById<PlaceholderRecyclerView>(ViewIds.membersRecycler)
        val collapseTarget = requireView().findViewById<FrameLayout>(ViewIds.headerContainer)

        // The 40dp maximum is converted to pixels, and the minimum is the header's height measured
        // after the posted layout pass.
        val eventHistoryMaxScrollableHeight = DisplayUtils.dpToPxSystem(40)
        val eventHistoryMinimumHeight = requireView().findViewById<FrameLayout>(ViewIds.headerContainer).height

        recycler.setCollapsingItem(object : CollapsingItem(
            collapseTarget,
            1,
            eventHistoryMaxScrollableHeight,
            eventHistoryMinimumHeight
        ) {
            override fun onCollapse(
                recyclerView: CollapsingRecyclerView,
                target: View,
                orientation: Int,
                dy: Int
            ): Boolean {
                // The cast requires the header's parent to be a LinearLayout; otherwise it throws
                // ClassCastException. The height moves by dy and is clamped at minHeight. For
                // example, 300 with dy -50 and minHeight 280 gives 280.
                val layoutParams = target.layoutParams as LinearLayout.LayoutParams
                val newHeight = layoutParams.height + dy
                layoutParams.height = Math.max(newHeight, minHeight)
                target.layoutParams = layoutParams
                return true
            }

            override fun onExpand(
                recyclerView: CollapsingRecyclerView,
                target: View,
                orientation: Int,
                dy: Int
            ): Boolean {
                // Same step in the other direction, clamped at maxHeight. For example, 280 with dy
                // 60 and maxHeight 320 gives 320.
                val layoutParams = target.layoutParams as LinearLayout.LayoutParams
                val newHeight = layoutParams.height + dy
                layoutParams.height = Math.min(newHeight, maxHeight)
                target.layoutParams = layoutParams
                return true
            }
        })
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }

    /**
     * Forwards the requested flow to the host as a CONTINUE result carrying startFlowData.
     */
    override fun navigateTo(startFlowData: StartFlowDataModel) {
        submitResult(NavigationAction.CONTINUE, startFlowData)
    }

    /**
     * Uses requireView, so it throws if called before the view exists or after it is destroyed.
     */
    private fun setLoading(isLoading: Boolean) {
        requireView().findViewById<BnhpTextView>(ViewIds.paidCountText).setLoading(isLoading)
        requireView().findViewById<BnhpTextView>(ViewIds.paidAmountText).setLoading(isLoading)
        requireView().findViewById<BnhpTextView>(ViewIds.joinedCountText).setLoading(isLoading)

        requireView().findViewById<PlaceholderRecyclerView>(ViewIds.membersRecycler).setLoading(isLoading)
    }
    /**
     * The dialog hooks map onto the flow activity's progress indicator: showDialog shows it and
     * dismissDialog hides it.
     */
    override fun dismissDialog() {
        flowActivity.hideProgress()
    }

    override fun showDialog() {
        flowActivity.showProgress()
    }
}
