package com.valvinia.payments.paymentsapp

import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PendingDeclineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The step screens' jobs after home (JOBS.md C): each opened from its card on home, as the user
 * opens it, its screen used through its own views, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PfragJobsTest : AppJobsTest() {

    /**
     * C24: a pending request is declined from its card's decline button; the server refuses it and it leaves my
     * pending list; the requester's home lists it declined.
     */
    @Test
    fun pendingRequestIsDeclined() {
        pendingRequestToMe("5553004", "5553003", "246810")
        val flow = openHome()
        // the card's two buttons stand whole side by side
        fun buttons() = allViews(view(flow, ViewIds.historyList)).filter { (it.id == R.id.pending_card_decline || it.id == R.id.pending_card_accept) && it.isShown }
        waitFor("the card's buttons") { buttons().size == 2 }
        buttons().forEach { assertReads(it, oneLine = false) }
        tapCard(flow, "concert", R.id.pending_card_decline)
        assertTrue(texts(screen<PendingDeclineFragment>(flow).requireView()).any { it.contains("concert") })

        click(flow, R.id.declinePendingTransferRefuseButton)
        waitFor("the refusal") { waitingItems().isEmpty() }
        waitFor("home again") { current(flow) is HomeFragment }

        signUp("5553004", "246810")
        assertTrue(waitingItems().isEmpty())
        val feed = view(openHome(), ViewIds.historyList) as RecyclerView
        fun rows() = (0 until feed.childCount).map { texts(feed.getChildAt(it)) }
        waitFor("the declined request", 15_000, java.time.Duration.ofMillis(50)) { rows().any { it.contains("concert") && it.any { t -> t.startsWith("נדחה") } } }
    }

    /** C24, the other answer: "no" leaves the card without asking the server; the request still waits. */
    @Test
    fun keepingAPendingRequestSendsNothing() {
        pendingRequestToMe("5553004", "5553003", "246810")
        val flow = openHome()
        tapCard(flow, "concert", R.id.pending_card_decline)
        screen<PendingDeclineFragment>(flow)
        click(flow, R.id.declinePendingTransferNoButton)
        waitFor("home again") { current(flow) is HomeFragment }
        assertEquals(1, waitingItems().size)
    }
}
