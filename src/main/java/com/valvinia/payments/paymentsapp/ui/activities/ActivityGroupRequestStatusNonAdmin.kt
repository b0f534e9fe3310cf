/*
 * Shows a non-admin member's view of a group payment request: a status fragment, the group icon,
 * the member list and the paid totals. onSessionReady reads the event id, the decision code and
 * either full event details or a card item from the intent that buildIntent assembles. When
 * details come with the intent they are bound at once. Otherwise the card's fragment is shown, the
 * details are fetched over the network and then bound in the callback, which also fixes the
 * toolbar height so HeightResizeListener can shrink it as the list scrolls.
 */
package com.valvinia.payments.paymentsapp.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.PlaceholderRecyclerView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.TextFormatter
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.adapters.GroupMembersAdapter
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsNonAdminResponse
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.fragments.PendingGroupNonAdminCardFragment
import com.valvinia.payments.paymentsapp.ui.fragments.PendingRequestGroupClosedEventFragment

class ActivityGroupRequestStatusNonAdmin : BaseFlowActivity(), FlowNavigator {
    /**
     * Pixel height of the status bar, added to the toolbar's top padding in onSessionReady.
     */
    private var statusBarHeight: Int = 0

    /**
     * Built on first access from eventSerialId, so it must not be read before onSessionReady
     * assigns that id; only loadEventDetails reads it.
     */
    private val eventRequest by lazy {
        ApiClientFactory.getExtendedClient().getEventDetailsNonAdmin(
            StaticFileStore.agreementDetails.agreementSerialId,
            StaticFileStore.agreementDetails.deviceId, eventSerialId
        )
    }

    private lateinit var eventSerialId: String
    /**
     * Set from the intent, then replaced by the server's requestStatusCode when details arrive
     * over the network.
     */
    private lateinit var decisionCode: DecisionCode

    /**
     * Non-null from the intent skips the network fetch; otherwise the fetch callback fills it.
     * bindEventDetails requires it non-null.
     */
    private var eventDetails: RetrieveEventDetailsNonAdminResponse? = null

    private var cardData: WaitingTransactionListItem? = null

    /**
     * Posting to the toolbar defers the setup until after layout, so the measured height used as
     * the collapse maximum is not still zero.
     */
    private fun scheduleCollapseSetup() {
        val frame = findViewById<FrameLayout>(R.id.toolbar)

        frame.post {
            setupCollapsingList()
        }
    }

    private fun setupCollapsingList() {
        val list = findViewById<PlaceholderRecyclerView>(R.id.members_recycler)
        // The header shrinks to 40 dp and grows back to its current height; if 40 dp is 120 px and
        // the toolbar measures 400 px, it moves between 120 and 400 px.
        list.setCollapsingItem(
            HeightResizeListener(
                findViewById(
                    R.id.toolbar
                ),
                DisplayUtils.dpToPxSystem(40),
                findViewById<FrameLayout>(R.id.toolbar).height
            )
        )
    }

    private fun loadEventDetails() {
        // The placeholders are turned off only at the end of bindEventDetails.
        setLoadingState(true)
        eventRequest.enqueue(object : NetworkCallback<RetrieveEventDetailsNonAdminResponse>() {

            override fun onRestError(e: DefaultRestError?) {
                dismissDialog()
                ErrorHandler.showError(
                    self, e, *arrayOf(
                        NamedRunnable(null) {
                            finish()
                        }
                    )
                )

            }


            override fun onData(response: RetrieveEventDetailsNonAdminResponse?) {
                dismissDialog()

                eventDetails = response
                // A null response throws here; decisionCode is re-parsed from the response before
                // binding.
                val eventDetails = eventDetails!!
                decisionCode = DecisionCode.parse(eventDetails.requestStatusCode)
                bindEventDetails()
            }

        })
    }

    private fun bindEventDetails() {
        val eventDetails = eventDetails!!
        // A closed-event fragment already in the holder receives the details directly; any other
        // fragment there is left as it is.
        val currentStep = supportFragmentManager.findFragmentById(R.id.nonAdminFragmentHolder)

        if (currentStep is PendingRequestGroupClosedEventFragment) {
            currentStep.bindEventDetails(eventDetails)
        }

        val icon = findViewById<View?>(R.id.flower_icon) as ImageView
        icon.setImageDrawable(
            ContextCompat.getDrawable(
                self!!, StaticFileStore.mutual.getGroupImageById(
                    eventDetails.imageId
                ).groupImageBackground
            )
        )

        findViewById<PlaceholderRecyclerView>(R.id.members_recycler).setAdapter(GroupMembersAdapter(eventDetails))

        // The joined count is the size of sendeesOutputList, while the paid count shown below is
        // requestPaidSendeesQuantity.
        val numberOfJoined = findViewById<BnhpTextView>(R.id.number_of_joined)
        numberOfJoined.text = getString(
            R.string.non_admin_joined_to_event,
            eventDetails.sendeesOutputList.size
        )

        val totalParticipants = findViewById<BnhpTextView>(R.id.request_status_details_views_text)
        totalParticipants.text = eventDetails.requestPaidSendeesQuantity.toString()

        val totalPayment = findViewById<BnhpTextView>(R.id.request_status_details_total)
        // The currency symbol is wrapped in ** markers and passed with the formatted amount to
        // TextFormatter.scaleStarSegments with 0.5f.
        totalPayment.text = TextFormatter.scaleStarSegments(
            "**" + getString(R.string.nis_symbol) + "**" + eventDetails.paidAmtFormatted,
            0.5f
        )

        if (eventDetails.paidAmt == 0f) {
            totalPayment.alpha = 0.3f
        }


        scheduleCollapseSetup()

        // The listener removes itself on its first call, so it runs once, and pins
        // layoutParams.height to the measured pixels; HeightResizeListener adds scroll deltas to
        // that value, which needs a concrete number.
        findViewById<FrameLayout>(R.id.toolbar).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<FrameLayout>(R.id.toolbar).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    findViewById<FrameLayout>(R.id.toolbar).layoutParams.height =
                        findViewById<FrameLayout>(R.id.toolbar).height
                }
            }
        )
        setLoadingState(false)
    }


    /**
     * The fragment shown depends on decisionCode, not on the item passed in.
     */
    private fun showStatusFragment(waitingTransactionListItem: WaitingTransactionListItem?) {

        when (decisionCode) {
            DecisionCode.GROUP_REQUEST_PAYER_TRANSFER_PENDING -> {
                // Only transfer-pending members get the card fragment; a null item throws here.
                supportFragmentManager.beginTransaction().replace(
                    R.id.nonAdminFragmentHolder,
                    PendingGroupNonAdminCardFragment.newInstance(
                        waitingTransactionListItem!!,
                        false,
                        false,
                        false,
                        true
                    )
                ).commit()
            }

            else -> {
                val fm = supportFragmentManager.beginTransaction()
                // eventDetails may still be null on the network path; bindEventDetails later
                // passes the fetched details to this fragment.
                val pendingRequestGroupClosedEventFragment =
                    PendingRequestGroupClosedEventFragment.newInstance(
                        null,
                        eventDetails
                    )
                fm.replace(
                    R.id.nonAdminFragmentHolder,
                    pendingRequestGroupClosedEventFragment
                ).commit()

                findViewById<ImageView>(R.id.flower_icon).background =
                    ContextCompat.getDrawable(
                        self!!,
                        R.drawable.pending_request_card_back_ground
                    )
                findViewById<LinearLayout>(R.id.members_layout).setPadding(0, 0, 0, 0)
            }
        }
    }

    private fun setLoadingState(isLoading: Boolean) {
        findViewById<BnhpTextView>(R.id.request_status_details_views_text).setLoading(isLoading)
        findViewById<BnhpTextView>(R.id.request_status_details_total).setLoading(isLoading)
        findViewById<BnhpTextView>(R.id.number_of_joined).setLoading(isLoading)
        findViewById<PlaceholderRecyclerView>(R.id.members_recycler).setLoading(isLoading)
    }

    override fun navigateTo(startFlowData: StartFlowDataModel) {
        startFlowWithElements(
            startFlowData.flow,
            startFlowData.flowBundle,
            startFlowData.sharedElements,
            startFlowData.frameMode
        )
    }

    override fun onSessionReady(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_group_request_status_non_admin)
        eventSerialId = intent.getStringExtra("event_id") ?: ""
        eventDetails = intent.getParcelableExtra("eventdata")
        // A missing decision_code extra makes this cast throw, since the property is non-null.
        decisionCode = intent.getSerializableExtra("decision_code") as DecisionCode
        cardData = intent.getParcelableExtra("card_data")
        statusBarHeight = TransitionUtils.getStatusBarHeight(resources)

        // Adds the status bar height to the toolbar's top padding; with 16 px of padding and a 72
        // px status bar, the top becomes 88 px.
        findViewById<FrameLayout>(R.id.toolbar).setPadding(
            findViewById<FrameLayout>(R.id.toolbar).paddingLeft,
            findViewById<FrameLayout>(R.id.toolbar).paddingTop + statusBarHeight,
            findViewById<FrameLayout>(R.id.toolbar).paddingRight,
            findViewById<FrameLayout>(R.id.toolbar).paddingBottom
        )

        findViewById<ImageView>(R.id.closeButton).setOnClickListener(View.OnClickListener {
            onBackPressed()
        })

        // With details from the intent, the card fragment gets an item built from them and marked
        // GROUP_REQUEST_PAYER_PENDING_AFTER_APPROVAL, and binding runs without a fetch.
        if (eventDetails != null) {
            showStatusFragment(
                WaitingTransactionListItem(
                    eventDetails,
                    eventSerialId,
                    DecisionCode.GROUP_REQUEST_PAYER_PENDING_AFTER_APPROVAL.value
                )
            )
            // commit() above only schedules the fragment, so the lookup inside bindEventDetails
            // may not find it yet; the closed-event fragment already got the details through
            // newInstance.
            bindEventDetails()
        } else {
            showStatusFragment(cardData)
            // The card fragment is requested first, and the details arrive asynchronously
            // afterwards.
            loadEventDetails()
        }


    }

    companion object {
        /**
         * cardData stays null here, so with eventDetails null and
         * GROUP_REQUEST_PAYER_TRANSFER_PENDING the card fragment's item check throws.
         */
        fun createIntent(
            context: Context, eventDetails: RetrieveEventDetailsNonAdminResponse?,
            eventSerialID: String,
            decisionCode: DecisionCode
        ): Intent {
            return buildIntent(context, eventDetails, eventSerialID, decisionCode)
        }

        fun buildIntent(
            context: Context,
            eventDetails: RetrieveEventDetailsNonAdminResponse? = null,
            eventSerialID: String,
            decisionCode: DecisionCode,
            cardData: WaitingTransactionListItem? = null
        ): Intent {
            return Intent(
                context,
                ActivityGroupRequestStatusNonAdmin::class.java
            )
                .putExtra("event_id", eventSerialID)
                .putExtra("eventdata", eventDetails)
                .putExtra("decision_code", decisionCode)
                .putExtra("card_data", cardData)
        }
    }
}
