package com.valvinia.payments.paymentsapp.network

import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.dataproviders.PayDebitBizEventAction
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.OTPInputRequest
import com.valvinia.payments.paymentsapp.entities.server.request.OtpRequest
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementCreateInputData
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementUpdateInputData
import com.valvinia.payments.paymentsapp.entities.server.request.TransactionRequest
import com.valvinia.payments.paymentsapp.entities.server.request.VerifyPasswordRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.AddEventMembersRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.CreateEventRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.EventMember
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.RoutingRespond
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.valvinia.payments.paymentsapp.TestBackend
import com.valvinia.payments.paymentsapp.TestPaymentsApp
import stubs.backend.BackendStandIn
import java.io.File

/**
 * The app's service clients and data providers against the backend stand-in, one test per service
 * area (RS routing, P2P agreement / transfer / group, PS through RequestExecutor, SFA static files).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class BackendServicesTest {

    private lateinit var server: MockWebServer
    private lateinit var backend: BackendStandIn

    private lateinit var testBackend: TestBackend

    @Before
    fun startBackend() {
        testBackend = TestBackend()
        server = testBackend.server
        backend = testBackend.backend
    }

    @After
    fun stopBackend() {
        testBackend.stop()
    }

    /** Signs a phone number up the way SignUpFlow does: code, agreement, names and PIN. */
    private fun signUp(phone: String, first: String, pin: String): String {
        val client = ApiClientFactory.getExtendedClient()
        client.requestOtp(17, OtpRequest("050", phone, "127.0.0.1")).execute()
        val known = client.hasAgreementByPhone(17, OTPInputRequest("127.0.0.1", "050", phone, backend.otpFor("050", phone))).execute().body()!!
        assertTrue(!known.isErrorType)
        val agreement = client.createP2pAgreement(P2pAgreementCreateInputData("050", phone, 9)).execute().body()!!.agreementSerialId
        StaticFileStore.setAgreementDetails(null)
        val details = RestDataProvider()
        runBlocking { details.getAgreement("050", phone) }
        client.updateP2pAgreement(P2pAgreementUpdateInputData(1, "IL", "123456782", first, "Levi", pin, 1)).execute()
        return agreement
    }

    @Test
    fun routingThenAgreement() {
        val routing = ApiClientFactory.getDefaultClient().fetchRoutingData(2, "5.7.1").execute().body()!!
        assertEquals(RoutingRespond.Action.OK, routing.actionCode)
        assertTrue(routing.featuresMap.bitTransfer)
        assertEquals(RoutingRespond.Action.BLOCK, ApiClientFactory.getDefaultClient().fetchRoutingData(2, "4.0").execute().body()!!.actionCode)

        val agreement = signUp("5550001", "Dana", "246810")
        val result = runBlocking { RestDataProvider().getAgreement("050", "5550001") }
        assertTrue(result is ApiResult.Success<*>)
        assertEquals(agreement, StaticFileStore.getAgreementDetails().agreementSerialId)
        assertEquals("Dana", StaticFileStore.getAgreementDetails().partyFirstName)
    }

    @Test
    fun transferThenReference() {
        val sender = signUp("5550002", "Avi", "135790")
        signUp("5550003", "Noa", "112233")
        val client = ApiClientFactory.getExtendedClient()
        val sent = client.createTransaction(sender, "dev", TransactionRequest(sender, "dev", 120.0, 1, "050", "5550003", "Noa", "Levi", "dinner", "135790", 0, 1)).execute().body()!!
        assertTrue(!sent.isErrorType)

        val reference = client.getEventPaymentDetailsForReference(sent.hubRequestUuid).execute().body()!!
        assertEquals(sent.referenceNumber, reference.referenceNumber)
        assertEquals(120.0, reference.requestAmount!!, 0.0)
        assertEquals("5550003", reference.phoneNumber)
    }

    @Test
    fun groupEventThenPayers() {
        val admin = signUp("5550004", "Gal", "101010")
        val client = ApiClientFactory.getExtendedClient()
        val event = client.createEvent(CreateEventRequest(null, 1, "gift", null, null, 40.0)).execute().body()!!
        client.addEventMembers(admin, "dev", event.eventSerialId, AddEventMembersRequest(listOf(EventMember("5550005", "050")))).execute()

        signUp("5550005", "Tal", "202020")
        val paid = runBlocking { PayDebitBizEventAction(MoneyRequestApproveOrDenyRequest(null, "202020", event.eventSerialId)).invoke() }
        assertTrue(!paid.body()!!.isErrorType)

        val view = client.getEventDetailsAsAdmin(admin, "dev", event.eventSerialId).execute().body()!!
        assertEquals(1, view.sendeesPaid.size)
        assertEquals("5550005", view.sendeesPaid[0].phoneNumber)
        assertEquals(40.0, view.paidAmt!!, 0.0)
    }

    /** A wrong PIN comes back as the server's error envelope, read as FragmentPinCode and RequestExecutor read it. */
    @Test
    fun wrongPinIsRefused() {
        val agreement = signUp("5550006", "Ron", "121212")
        val call = ApiClientFactory.getExtendedClient().verifyPassword(agreement, "dev", VerifyPasswordRequest("999999"))
        var refused: DefaultRestError? = null
        object : NetworkCallback<DefaultRestEntity>() {
            override fun onRestError(error: DefaultRestError) { refused = error }
            override fun onData(response: DefaultRestEntity) {}
        }.onResponse(call, call.clone().execute())
        assertEquals(BackendStandIn.WRONG_PASSWORD, refused!!.messageCode)
        assertTrue(refused!!.messageException.isNotEmpty())

        val result = runBlocking { RestDataProvider().updateUserDetails(UserDetailsResponse(firstName = "Ron"), "999999") }
        assertEquals(BackendStandIn.WRONG_PASSWORD, (result as ApiResult.Error<*>).error.messageCode)
    }

    /** The backend keeps its session in a cookie and sets another one later: the next calls carry both. */
    @Test
    fun sessionCookieStaysWhenAnotherIsSet() {
        val cookies = mutableListOf<String?>()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                cookies += request.getHeader("Cookie")
                return backend.dispatch(request).apply {
                    when (cookies.size) { 1 -> addHeader("Set-Cookie", "session=s1"); 2 -> addHeader("Set-Cookie", "route=r2") }
                }
            }
        }
        signUp("5550007", "Lior", "343434")
        assertEquals(listOf(null, "session=s1", "session=s1; route=r2"), cookies.take(3))
    }

    @Test
    fun staticFilesLoad() {
        val mutual = ApiClientFactory.getStaticFileApi().fetchMutualFile(1).execute().body()!!
        mutual.init()
        assertEquals("50000", mutual.loanOrder.maxAmount)
        assertEquals(404, ApiClientFactory.getStaticFileApi().fetchUrl("portalserver/none.json").execute().code())
    }
}
