package com.valvinia.payments.paymentsapp

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ColorfulDialogFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SecurityFragment
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.errors2.InstallationIdManager
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.EditPartyNameFragment
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn

/**
 * The screens' jobs (JOBS.md E and I) against the backend stand-in: each opened where the app offers it
 * (the profile, home's invalid-card notice, the profile's settings) and driven through its screens as a user goes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PscreensJobsTest : AppJobsTest() {

    /**
     * I66: from home, the name is edited from the profile's pencil (shown while the server allows a change); an empty
     * last name is refused on the screen, then the new name is saved.
     */
    @Test
    fun nameIsUpdated() {
        signUp("5552001", "135790")
        val activity = openProfile()
        waitFor("the pencil") { view(activity, ViewIds.editNameButton).let { it.isShown && it.getGlobalVisibleRect(android.graphics.Rect()) } }
        click(activity, ViewIds.editNameButton)
        val edit = screen<EditPartyNameFragment>(activity)
        val root = edit.requireView()
        typeInto(root.findViewById<EditText>(ViewIds.firstNameField), "Noa")
        typeInto(root.findViewById<EditText>(ViewIds.lastNameField), "")
        touch(root.findViewById<View>(ViewIds.saveButton))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(root.findViewById<TextView>(ViewIds.lastNameError).let { it.isShown && it.text.isNotEmpty() })
        assertEquals("Levi", StaticFileStore.getAgreementDetails().partyLastName)

        typeInto(root.findViewById<EditText>(ViewIds.lastNameField), "Cohen")
        touch(root.findViewById<View>(ViewIds.saveButton))
        waitFor("the reloaded agreement") { StaticFileStore.getAgreementDetails().partyLastName == "Cohen" }
        assertEquals("Noa", StaticFileStore.getAgreementDetails().partyFirstName)
    }

    /**
     * E39: opening home, its notice of a card the issuer no longer honours (CHECK_INVALID_CREDIT_CARD) offers to
     * cancel the consents it pays; its button, then the PIN on the keypad: the server holds my consents revoked,
     * and the notice shows again while the card stays invalid.
     */
    @Test
    fun consentIsRevoked() {
        val agreement = signUp("5552006", "1357")
        val card = addCard("1357")
        val consents = listOf(backend.seedConsent(agreement.agreementSerialId, "Coffee Co", 200.0),
            backend.seedConsent(agreement.agreementSerialId, "Gym", 150.0)).map { it.get("consentSerialId").asString }
        backend.invalidateCard(agreement.agreementSerialId, card)
        runBlocking { RestDataProvider().getAgreement("050", "5552006") }
        val activity = startHome()
        tap(screen<ColorfulDialogFragment>(activity).requireView(), context.getString(R.string.invalid_credit_card_cancel_consent))
        screen<FragmentPinCode>(activity)
        type(activity, "1357")

        fun status(consent: String) = ApiClientFactory.getExtendedClient()
            .getConsentDetails(agreement.agreementSerialId, agreement.deviceId, consent).execute().body()!!.consentStatusCode
        waitFor("the consents revoked") { consents.all { status(it) == BackendStandIn.CONSENT_REVOKED } }
        // the card stays invalid: its notice again
        screen<ColorfulDialogFragment>(activity)
    }

    /**
     * I71: from home, the profile's settings row, "delete profile" and its dialog's reset, then the PIN on the
     * keypad: the server drops the agreement, the done notice shows, and its reset starts the app again.
     */
    @Test
    fun userIsRemoved() {
        signUp("5552007", "1357")
        InstallationIdManager.init(PaymentsApp.getInstance())    // as the splash leaves it
        val home = openProfile()
        tap(current(home)!!.requireView(), context.getString(R.string.profile_security))
        screen<SecurityFragment>(home)
        waitFor("the settings loaded", 10_000, java.time.Duration.ofMillis(50)) { view(home, ViewIds.analyticsLoader).visibility == View.GONE }
        click(home, ViewIds.deleteProfileText)
        waitFor("the reset dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, context.getString(R.string.reset))
        screen<FragmentPinCode>(home)
        type(home, "1357")
        val done = screen<ColorfulDialogFragment>(home)
        waitFor("the done notice") { texts(done.requireView()).contains(context.getString(R.string.done_success)) }
        val reload = ApiClientFactory.getExtendedClient().getAgreementDetails("", "").execute()
        assertTrue("the agreement is gone", reload.body()?.agreementSerialId == null)

        // its reset starts the app again from the splash
        tap(done.requireView(), context.getString(R.string.reset))
        waitFor("the app started again") { shadowOf(context as Application).peekNextStartedActivity() != null }
        assertEquals(FlowStep.MAIN_FLOW, shadowOf(context as Application).nextStartedActivity.getSerializableExtra("flowStep"))
    }
}
