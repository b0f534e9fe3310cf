/*
 * Shows the details of one group payment request whose event is closed, from one of two Parcelable
 * inputs passed in the fragment arguments. After the view is created, onViewCreated reads both
 * inputs and bindDetails picks one of them. A HistoryItem fills only the image and subject and
 * leaves the other texts loading. A RetrieveEventDetailsNonAdminResponse fills every field,
 * choosing the texts by its decision code. bindEventDetails is public, so a caller can push event
 * details later, and it ends by switching the loading state off.
 */
package com.valvinia.payments.paymentsapp.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.BaseFragment
import com.valvinia.payments.paymentsapp.helpers.ContactPhoneFactory
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsNonAdminResponse
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryItem
import com.valvinia.payments.paymentsapp.session.StaticFileStore

class PendingRequestGroupClosedEventFragment : BaseFragment() {
    /**
     * Both inputs stay null until onViewCreated reads them from the arguments, so no binding may
     * run before that.
     */
    private var transactionHistoryItem: HistoryItem? = null
    private var eventDetailsResponse: RetrieveEventDetailsNonAdminResponse? = null

    companion object {
        val transactionDataKey = "transaction_data"
        val eventDataKey = "event_data"
        /**
         * Either input may be null; bindDetails handles both being null by showing the loading
         * state.
         */
        fun newInstance(transaction: HistoryItem?, eventDetailsNonAdmin: RetrieveEventDetailsNonAdminResponse?) = PendingRequestGroupClosedEventFragment().apply {
            arguments = Bundle().apply {
                putParcelable(transactionDataKey, transaction)
                putParcelable(eventDataKey, eventDetailsNonAdmin)
            }
        }
    }

    /**
     * The elvis chain works because the bind calls return Unit, which is not null: a history item
     * wins over event details, and setLoading(true) runs only when both are null.
     */
    private fun bindDetails() {
        transactionHistoryItem?.let {
            bindTransactionHistory(it)
        } ?: eventDetailsResponse?.let {
            bindEventDetails(it)
        } ?: setLoading(true)
    }

    /**
     * Detail and description stay in the loading state here; only bindEventDetails, which ends
     * with setLoading(false), clears it.
     */
    private fun bindTransactionHistory(transaction: HistoryItem) {
        requireView().findViewById<ImageView>(ViewIds.groupImage)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), StaticFileStore.getMutual().getGroupImageById(transaction.imageId).circleImageWithNoBackground))

        requireView().findViewById<BnhpTextView>(ViewIds.subjectText).text = transaction.requestSubjectDescription
        requireView().findViewById<BnhpTextView>(ViewIds.detailsText).setLoading(true)
        requireView().findViewById<BnhpTextView>(ViewIds.descriptionText).setLoading(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_pending_request_group_closed_event, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are read here rather than in onCreate because binding needs requireView(),
        // which exists only from this point.
        transactionHistoryItem = arguments?.getParcelable(transactionDataKey)
        eventDetailsResponse = arguments?.getParcelable(eventDataKey)
        // The transition name is null when there is no history item, for example when the fragment
        // was opened with event details only.
        requireView().findViewById<ImageView>(ViewIds.groupImage).transitionName = transactionHistoryItem?.eventSerialId

        bindDetails()
    }

    fun bindEventDetails(eventDetails: RetrieveEventDetailsNonAdminResponse) {
        // The contact is used only for its name in the description strings.
        val contactPhone = ContactPhoneFactory.create(eventDetails.fullPhoneNumber, eventDetails.fullName, DecisionCode.GROUP_REQUEST_PAYER_PENDING_AFTER_APPROVAL)
        val requestAmountFormatted = eventDetails.requestAmountFormatted

        requireView().findViewById<BnhpTextView>(ViewIds.subjectText).text = eventDetails.requestSubjectDescription

        // The status text is always set, but it is made visible only in the cancelled, refused and
        // pending-after-error branches.
        val statusText = eventDetails.requestStatusDescription
        requireView().findViewById<BnhpTextView>(ViewIds.statusText).text = statusText

        // Any decision code not listed leaves the description, details and reference views as the
        // layout defines them.
        when (eventDetails.decisionCode) {

            DecisionCode.GROUP_REQUEST_PAYER_DONE -> {
                // A null reference number leaves the text as it was, yet the view is still made
                // visible below.
                eventDetails.referenceNumber?.let {
                    requireView().findViewById<BnhpTextView>(ViewIds.referenceNumberText).text = getString(R.string.reference_number, TextFormatter.formatCardNumber(it))
                }
                requireView().findViewById<BnhpTextView>(ViewIds.referenceNumberText).visibility = View.VISIBLE
                requireView().findViewById<BnhpTextView>(ViewIds.descriptionText).text = getString(R.string.non_admin_joined_to_event_transfer_to, contactPhone.name)
                // The server timestamp, in the pattern "yyyy-MM-dd HH:mm:ss", is shortened to
                // "dd.MM.yy" for display, and the amount gets the shekel symbol in front.
                requireView().findViewById<BnhpTextView>(ViewIds.detailsText).text = getString(R.string.non_admin_joined_to_event_transfer, getString(R.string.nis_symbol) + requestAmountFormatted, DateFormatter.convertDate(eventDetails.executingDate, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy"))
            }

            DecisionCode.GROUP_REQUEST_PAYER_CANCELLED -> {
                requireView().findViewById<BnhpTextView>(ViewIds.descriptionText).text = getString(R.string.non_admin_joined_to_event_cancel_to, contactPhone.name)
                requireView().findViewById<BnhpTextView>(ViewIds.statusText).visibility = View.VISIBLE
                requireView().findViewById<BnhpTextView>(ViewIds.detailsText).text = getString(R.string.non_admin_joined_to_event_cancel_to_date, getString(R.string.nis_symbol) + requestAmountFormatted, DateFormatter.convertDate(eventDetails.executingDate, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy"))
            }

            DecisionCode.GROUP_REQUEST_PAYER_REFUSED -> {
                requireView().findViewById<BnhpTextView>(ViewIds.descriptionText).text = getString(R.string.non_admin_joined_to_event_refuse_to, contactPhone.name)
                requireView().findViewById<BnhpTextView>(ViewIds.statusText).visibility = View.VISIBLE
                // A refusal reuses the same detail string as the completed transfer and differs
                // only in its description and visible status.
                requireView().findViewById<BnhpTextView>(ViewIds.detailsText).text = getString(R.string.non_admin_joined_to_event_transfer, getString(R.string.nis_symbol) + requestAmountFormatted, DateFormatter.convertDate(eventDetails.executingDate, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy"))
            }

            DecisionCode.GROUP_REQUEST_PAYER_TRANSFER_PENDING_AFTER_ERROR -> {
                // In this case the amount moves into the description, and the details line carries
                // only the date.
                requireView().findViewById<BnhpTextView>(ViewIds.descriptionText).text = getString(R.string.non_admin_joined_to_event_pending, getString(R.string.nis_symbol) + requestAmountFormatted, contactPhone.name)
                requireView().findViewById<BnhpTextView>(ViewIds.statusText).visibility = View.VISIBLE
                requireView().findViewById<BnhpTextView>(ViewIds.detailsText).text = getString(R.string.non_admin_joined_to_event_pending_date, DateFormatter.convertDate(eventDetails.executingDate, "yyyy-MM-dd HH:mm:ss", "dd.MM.yy"))
            }

            else -> {
            }
        }

        // The image is set last, then the loading state is cleared for the subject, details and
        // description.
        requireView().findViewById<ImageView>(ViewIds.groupImage)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), StaticFileStore.getMutual().getGroupImageById(eventDetails.imageId).circleImageWithNoBackground))
        setLoading(false)
    }

    /**
     * Only the subject, details and description views are toggled; the status and reference views
     * have no loading state here.
     */
    private fun setLoading(loading: Boolean) {
        with(requireView()) {
            findViewById<BnhpTextView>(ViewIds.subjectText).setLoading(loading)
            findViewById<BnhpTextView>(ViewIds.detailsText).setLoading(loading)
            findViewById<BnhpTextView>(ViewIds.descriptionText).setLoading(loading)
        }
    }
}
