/*
 * Shows an incoming group request from another party and lets the user continue with it or leave
 * the flow. onRootViewReady puts the main text views into a loading state; later, onBindStep
 * receives an EventMinimalDataResponse, keeps it in eventData, clears the loading state, fills the
 * texts, chooses between a contact name and a raw phone number, and wires up the buttons. Every
 * bind ends by rebuilding one combined content description and moving accessibility focus to the
 * icon, and each button reports the user's choice through submitResult with null data.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.contactsloader.ContactsLoaderService
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.response.events.EventMinimalDataResponse

class SettlementRequestFragment : FrameFlowFragment() {

    /**
     * Kept across binds, so a later onBindStep with some other data still redraws the last event.
     */
    private var eventData: EventMinimalDataResponse? = null

    private fun onContinueClicked(view: View) {
        submitResult(NavigationAction.CONTINUE, null)
    }

    private fun onExitClicked(view: View) {
        submitResult(NavigationAction.EXIT, null)
    }

    /**
     * Close and exit both end the flow with EXIT and null data.
     */
    private fun onCloseClicked(view: View) {
        submitResult(NavigationAction.EXIT, null)
    }


    /**
     * Data that is not an EventMinimalDataResponse leaves eventData unchanged; while eventData is
     * still null the loading state stays on, and only the accessibility part at the end runs.
     */
    override fun onBindStep(fragmentView: View?, data: Any?) {
        if (data is EventMinimalDataResponse)
            eventData = data
        eventData?.let {
            setLoadingState(false)
            // phone is used only for its name, which is shown when the number is already among the
            // loaded contacts; the name passed in joins the first and last name with no space
            // between them.
            val phone = ContactPhoneFactory.create(
                    it.phoneNumberPrefix + it.phoneNumber,
                    "${it.partyFirstName}${it.partyLastName}",
                    DecisionCode.GROUP_REQUEST_PAYER_PENDING_BEFORE_APPROVAL
            )
            // A known number shows the contact name alone and hides the full-name line; an unknown
            // one shows the prefix and number joined by a dash, so prefix 05 and number 1234 give
            // 05-1234, and shows fullName on the line below.
            if (ContactsLoaderService.currentSnapshot.phoneMap.containsKey(it.fullPhoneNumber)) {
                requireView().findViewById<BnhpTextView>(ViewIds.joinGroupFullName).visibility = View.GONE
                requireView().findViewById<BnhpTextView>(ViewIds.joinGroupName)
                        .text = phone.name
            } else {
                requireView().findViewById<BnhpTextView>(ViewIds.joinGroupFullName).visibility = View.VISIBLE
                requireView().findViewById<BnhpTextView>(ViewIds.joinGroupName)
                        .text = "${it.phoneNumberPrefix}-${it.phoneNumber}"
                requireView().findViewById<BnhpTextView>(ViewIds.joinGroupFullName).text = "${it.fullName}'"
            }
            requireView().findViewById<BnhpTextView>(ViewIds.joinGroupTitle).text = (getString(R.string.fragment_join_group_request_title))
            requireView().findViewById<BnhpTextView>(ViewIds.joinGroupSubject).text = it.requestSubjectDescription
            requireView().findViewById<BnhpTextView>(ViewIds.joinGroupFooterBold).text = getString(R.string.fragment_join_group_request_footer_bold)
            requireView().findViewById<BnhpTextView>(ViewIds.joinGroupFooterLight).text = getString(R.string.fragment_join_group_request_footer_light)

            // setOnClickListener replaces any earlier listener, so repeated binds don't stack up
            // handlers.
            requireView().findViewById<BnhpButton>(ViewIds.joinGroupContinueButton).setOnClickListener {
                onContinueClicked(it)
            }

            requireView().findViewById<BnhpButton>(ViewIds.joinGroupExitButton).setOnClickListener {
                onExitClicked(it)
            }

            requireView().findViewById<ImageView>(ViewIds.joinGroupCloseButton).setOnClickListener {
                onCloseClicked(it)
            }

        }
        // The whole card is read out by accessibility services as one description
        requireView().findViewById<LinearLayout>(ViewIds.joinGroupContentLayout).contentDescription = "" +
                "${requireView().findViewById<BnhpTextView>(ViewIds.joinGroupName).text} " +
                "${requireView().findViewById<BnhpTextView>(ViewIds.joinGroupFullName).text} " +
                "${requireView().findViewById<BnhpTextView>(ViewIds.joinGroupTitle).text}" +
                ": ${requireView().findViewById<BnhpTextView>(ViewIds.joinGroupSubject).text}. " +
                "${requireView().findViewById<BnhpTextView>(ViewIds.joinGroupFooterBold).text}" +
                "${requireView().findViewById<BnhpTextView>(ViewIds.joinGroupFooterLight).text}"
        // Sent after the content description has been rebuilt, so that the focused screen reads
        // out the updated text.
        requireView().findViewById<ImageView>(ViewIds.joinGroupIcon).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_join_group, container, false)
    }

    override fun onRootViewReady(fragmentView: View?) {
        // The loading state stays on until onBindStep receives an EventMinimalDataResponse.
        setLoadingState(true)
    }

    /**
     * Covers four text views; the full-name line has no loading state.
     */
    fun setLoadingState(isLoading: Boolean) {
        requireView().findViewById<BnhpTextView>(ViewIds.joinGroupName).setLoading(isLoading)
        requireView().findViewById<BnhpTextView>(ViewIds.joinGroupTitle).setLoading(isLoading)
        requireView().findViewById<BnhpTextView>(ViewIds.joinGroupSubject).setLoading(isLoading)
        requireView().findViewById<BnhpTextView>(ViewIds.joinGroupFooterBold).setLoading(isLoading)
     }

    override fun getDefaultBackground(): Int {
        return R.drawable.gradient_send_succses_background
    }

    companion object {

        /**
         * Takes no arguments, because the event arrives later through onBindStep.
         */
        @JvmStatic
        fun newInstance() = SettlementRequestFragment()

    }
}
