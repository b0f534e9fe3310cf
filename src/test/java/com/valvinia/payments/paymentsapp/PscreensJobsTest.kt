package com.valvinia.payments.paymentsapp

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ColorfulDialogFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeleteConsentFlow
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
 * The screens' jobs (JOBS.md C, E and I): each flow started as the app starts it, ActivityFlow with
 * its StepFactory step, its screens answered as the user would, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PscreensJobsTest : AppJobsTest() {

    /**
     * I66: the name is edited from the profile's pencil (shown while the server allows a change); an empty
     * last name is refused on the screen, then the new name is saved.
     */
    @Test
    fun nameIsUpdated() {
        signUp("5552001", "135790")
        loadPermissions()
        val activity = launch(FlowStep.PROFILE)
        screen<com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BaseFragmentStep>(activity)
        waitFor("the pencil") { view(activity, ViewIds.editNameButton).visibility == View.VISIBLE }
        click(activity, ViewIds.editNameButton)
        val edit = screen<EditPartyNameFragment>(activity)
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

    /** E39: a consent is revoked after the PIN; the server marks it revoked and the flow ends. */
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
        assertEquals(BackendStandIn.CONSENT_REVOKED, status)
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
