package com.valvinia.payments.paymentsapp

import android.os.Bundle
import android.view.View
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PendingDeclineFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.CardDataFlow
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The step screens' jobs after home (JOBS.md C): each flow started as the home screen starts
 * it (ActivityFlow with its StepFactory step and the bundle the home feed builds), its screen used
 * through its own views, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PfragJobsTest : AppJobsTest() {

    private fun cardOf(item: WaitingTransactionListItem) = Bundle().apply { putParcelable(CardDataFlow.CARD_DATA_KEY, item) }

    /** C24: a pending request is declined from its card; the server refuses it and it leaves my pending list. */
    @Test
    fun pendingRequestIsDeclined() {
        val activity = launch(FlowStep.DECLINE_PENDING_CARD, cardOf(pendingRequestToMe("5553004", "5553003", "246810")))
        val card = activity.awaitScreen<PendingDeclineFragment>()
        assertTrue(texts(card.requireView()).any { it.contains("concert") })

        card.requireView().findViewById<View>(R.id.declinePendingTransferRefuseButton).performClick()
        waitFor("the refusal") { waitingItems().isEmpty() }
        waitFor("the flow to end") { activity.isFinishing }
    }

    /** C24, the other answer: "no" leaves the card without asking the server; the request still waits. */
    @Test
    fun keepingAPendingRequestSendsNothing() {
        val activity = launch(FlowStep.DECLINE_PENDING_CARD, cardOf(pendingRequestToMe("5553004", "5553003", "246810")))
        activity.awaitScreen<PendingDeclineFragment>().requireView()
            .findViewById<View>(R.id.declinePendingTransferNoButton).performClick()
        waitFor("the flow to end") { activity.isFinishing }
        assertEquals(1, waitingItems().size)
    }
}
