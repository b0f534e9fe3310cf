package com.valvinia.payments.paymentsapp

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.valvinia.payments.flows.ContainerIds
import com.valvinia.payments.flows.StepFragment
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ColorfulDialogFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeleteConsentFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.EditPartyNameFragment
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.server.request.OTPInputRequest
import com.valvinia.payments.paymentsapp.entities.server.request.OtpRequest
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementCreateInputData
import com.valvinia.payments.paymentsapp.entities.server.request.P2pAgreementUpdateInputData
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
 * The screens' jobs (JOBS.md C, E and I): each flow started as the app starts it, ActivityFlow with
 * its StepFactory step, its screens answered as the user would, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PscreensJobsTest {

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

    /** A user signed up as SignUpFlow/SignUpFlow2 leave them, with the agreement loaded. */
    private fun signUp(phone: String, pin: String) {
        val client = ApiClientFactory.getExtendedClient()
        client.requestOtp(17, OtpRequest("050", phone, "127.0.0.1")).execute()
        client.hasAgreementByPhone(17, OTPInputRequest("127.0.0.1", "050", phone, backend.otpFor("050", phone))).execute()
        client.createP2pAgreement(P2pAgreementCreateInputData("050", phone, 9)).execute()
        StaticFileStore.setAgreementDetails(null)
        runBlocking { RestDataProvider().getAgreement("050", phone) }
        client.updateP2pAgreement(P2pAgreementUpdateInputData(1, "IL", "123456782", "Dana", "Levi", pin, 1)).execute()
        runBlocking { RestDataProvider().getAgreement("050", phone) }
        PaymentsApp.getInstance().onResult(StaticFileStore.getAgreementDetails().deviceId)
    }

    private fun launch(step: FlowStep, args: Bundle? = null): ActivityFlow =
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
        waitFor("${T::class.java.simpleName} (showing ${screen?.javaClass?.simpleName})") { screen is T && screen!!.view != null }
        return screen as T
    }

    /** I66: the name is edited; an empty last name is refused on the screen, then the new name is saved. */
    @Test
    fun nameIsUpdated() {
        signUp("5552001", "135790")
        val activity = launch(FlowStep.SETTINGS_EDIT_USERNAME)
        val edit = activity.awaitScreen<EditPartyNameFragment>()
        val root = edit.requireView()
        root.findViewById<EditText>(ViewIds.firstNameField).setText("Noa")
        root.findViewById<EditText>(ViewIds.lastNameField).setText("")
        root.findViewById<View>(ViewIds.saveButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, root.findViewById<View>(ViewIds.lastNameError).visibility)
        assertEquals("Levi", StaticFileStore.getAgreementDetails().partyLastName)

        root.findViewById<EditText>(ViewIds.lastNameField).setText("Cohen")
        root.findViewById<View>(ViewIds.saveButton).performClick()
        waitFor("the reloaded agreement") { StaticFileStore.getAgreementDetails().partyLastName == "Cohen" }
        assertEquals("Noa", StaticFileStore.getAgreementDetails().partyFirstName)
    }

    /** E39: a consent is revoked after the PIN; the server marks it cancelled and the flow ends. */
    @Test
    fun consentIsRevoked() {
        signUp("5552006", "135790")
        val agreement = StaticFileStore.getAgreementDetails()
        val consent = backend.seedConsent(agreement.agreementSerialId, "Coffee Co", 200.0).get("consentSerialId").asString
        val activity = launch(FlowStep.DELETE_CONSENT, DeleteConsentFlow.createArguments(consent))
        activity.awaitScreen<FragmentPinCode>().submitResult(NavigationAction.CONTINUE, "135790")
        waitFor("the flow to finish") { activity.isFinishing }

        val status = ApiClientFactory.getExtendedClient()
            .getConsentDetails(agreement.agreementSerialId, agreement.deviceId, consent).execute().body()!!.consentStatusCode
        assertEquals(BackendStandIn.CANCELLED, status)
    }

    /** I71: the user is removed after the PIN; the server drops the agreement and the done dialog shows. */
    @Test
    fun userIsRemoved() {
        signUp("5552007", "135790")
        val activity = launch(FlowStep.RESET_USER_AGREEMENT)
        activity.awaitScreen<FragmentPinCode>().submitResult(NavigationAction.CONTINUE, "135790")
        activity.awaitScreen<ColorfulDialogFragment>()

        val reload = ApiClientFactory.getExtendedClient().getAgreementDetails("", "").execute()
        assertTrue("the agreement is gone", reload.body()?.agreementSerialId == null)
    }
}
