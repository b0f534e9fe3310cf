package com.valvinia.payments.paymentsapp

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.valvinia.payments.flows.ContainerIds
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PendingDeclineFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.CardDataFlow
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.server.request.OTPInputRequest
import com.valvinia.payments.paymentsapp.entities.server.request.OtpRequest
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementCreateInputData
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementUpdateInputData
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.SendeeDataListItem
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn
import java.io.File

/**
 * The step screens' jobs after home (JOBS.md C): each flow started as the home screen starts
 * it (ActivityFlow with its StepFactory step and the bundle the home feed builds), its screen used
 * through its own views, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PfragJobsTest {

    private lateinit var server: MockWebServer
    private lateinit var backend: BackendStandIn
    private val context: Context get() = RuntimeEnvironment.getApplication()

    private lateinit var testBackend: TestBackend

    @Before
    fun startBackend() {
        testBackend = TestBackend()
        server = testBackend.server
        backend = testBackend.backend
        testBackend.loadStaticFiles()
    }

    @After
    fun stopBackend() {
        testBackend.stop()
    }

    /** A user signed up as the sign-up flows leave them; the app then acts as this user. */
    private fun signUp(phone: String, first: String, pin: String) {
        val client = ApiClientFactory.getExtendedClient()
        client.requestOtp(17, OtpRequest("050", phone, "127.0.0.1")).execute()
        client.hasAgreementByPhone(17, OTPInputRequest("127.0.0.1", "050", phone, backend.otpFor("050", phone))).execute()
        client.createP2pAgreement(P2pAgreementCreateInputData("050", phone, 9)).execute()
        StaticFileStore.setAgreementDetails(null)
        runBlocking { RestDataProvider().getAgreement("050", phone) }
        client.updateP2pAgreement(P2pAgreementUpdateInputData(1, "IL", "123456782", first, "Levi", pin, 1)).execute()
        runBlocking { RestDataProvider().getAgreement("050", phone) }
        PaymentsApp.getInstance().onResult(StaticFileStore.getAgreementDetails().deviceId)
    }

    private fun launch(step: FlowStep, args: Bundle?): ActivityFlow =
        Robolectric.buildActivity(ActivityFlow::class.java,
            ActivityFlow.createIntent(context, step, args, FrameFlowFragment.FrameMode.NO_FRAME)).setup().get()

    private val ActivityFlow.screen: StepFragment?
        get() = supportFragmentManager.findFragmentById(ContainerIds.container) as? StepFragment

    /** Runs the main looper (network answers, jobs, transitions) until done() holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", done())
    }

    private inline fun <reified T : StepFragment> ActivityFlow.awaitScreen(): T {
        waitFor(T::class.java.simpleName) { screen is T && screen!!.view != null }
        return screen as T
    }

    /** Every text the screen shows, in layout order. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitingItems() =
        ApiClientFactory.getExtendedClient().getWaitingTransactions().execute().body()!!.waitingCreditOrDebitList

    /** Money asked of me by someone, as my pending card holds it. */
    private fun pendingRequestToMe(): WaitingTransactionListItem {
        signUp("5553004", "Dana", "246810")
        ApiClientFactory.getExtendedClient().createMoneyRequest(MoneyRequest(1,
            listOf(SendeeDataListItem("5553003", "050")), false, 75.0, "concert", null, null)).execute()
        signUp("5553003", "Gil", "135790")
        return waitingItems().single()
    }

    private fun cardOf(item: WaitingTransactionListItem) = Bundle().apply { putParcelable(CardDataFlow.CARD_DATA_KEY, item) }

    /** C24: a pending request is declined from its card; the server refuses it and it leaves my pending list. */
    @Test
    fun pendingRequestIsDeclined() {
        val activity = launch(FlowStep.DECLINE_PENDING_CARD, cardOf(pendingRequestToMe()))
        val card = activity.awaitScreen<PendingDeclineFragment>()
        assertTrue(texts(card.requireView()).any { it.contains("concert") })

        card.requireView().findViewById<View>(R.id.declinePendingTransferRefuseButton).performClick()
        waitFor("the refusal") { waitingItems().isEmpty() }
        waitFor("the flow to end") { activity.isFinishing }
    }

    /** C24, the other answer: "no" leaves the card without asking the server; the request still waits. */
    @Test
    fun keepingAPendingRequestSendsNothing() {
        val activity = launch(FlowStep.DECLINE_PENDING_CARD, cardOf(pendingRequestToMe()))
        activity.awaitScreen<PendingDeclineFragment>().requireView()
            .findViewById<View>(R.id.declinePendingTransferNoButton).performClick()
        waitFor("the flow to end") { activity.isFinishing }
        assertEquals(1, waitingItems().size)
    }
}
