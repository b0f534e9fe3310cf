package com.valvinia.payments.paymentsapp

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatus
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFieldType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormType
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.OnBoardingIntroFragment
import com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments.OnBoardingMainFragment
import com.valvinia.payments.paymentsapp.onboarding.PermissionsFragment
import com.valvinia.payments.paymentsapp.onboarding.UpsellFragment
import com.valvinia.payments.paymentsapp.onboarding.pager.OnboardingPagerAdapter
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bit.bitui.component.FullScreenDialogFragment
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.OnboardingFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.UserDetailsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PinCodeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PhoneSignInFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SignInOtpFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ReadAgreementFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.startup.splashscreen.fragments.SplashFragment
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.activities.ActivityPreSplash
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import java.io.File

/**
 * The start as the launcher runs it, against the backend stand-in (payments.backend.url):
 * ActivityPreSplash's installer check (another installer is stopped at the dialog; the store's goes
 * on) -> ActivityFlow's main flow -> splash and device registration (the keystore-free store, as
 * Robolectric has no AndroidKeyStore) -> intro -> terms -> sign-up by phone and one-time code ->
 * names, id and PIN -> the home flow, which sends a new user to the identity questionnaire (its forms,
 * the PIN that saves them, the contacts note, the offer) and then home.
 * The screens reached are printed (-Dtest=StartTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class StartTest {

    private lateinit var server: MockWebServer
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn(File("stubs/java/stubs/backend/data"))
        server = MockWebServer()
        server.setDispatcher(backend)
        server.start()
        System.setProperty("payments.backend.url", server.url("/").toString())
        for (name in listOf("defaultClient", "extendedClient", "mainClient", "staticFileApi")) {
            ApiClientFactory::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @After
    fun stopBackend() {
        System.clearProperty("payments.backend.url")
        server.shutdown()
    }

    @Test
    fun anotherInstallerIsStoppedAtTheDialog() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.example.sideloader", "com.example.sideloader")

        Robolectric.buildActivity(ActivityPreSplash::class.java).setup()
        idle()

        assertNotNull(ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun launcherSignsUpANewUserThroughTheQuestionnaireToHome() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is PaymentsApp)
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        // every device has an ANDROID_ID (the keystore-free id store keys on it); Robolectric sets none
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")

        Robolectric.buildActivity(ActivityPreSplash::class.java).setup()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ActivityFlow::class.java.name, started.component!!.className)
        assertEquals(StepFactory.FlowStep.MAIN_FLOW, started.getSerializableExtra("flowStep"))
        val flow = Robolectric.buildActivity(ActivityFlow::class.java, started).setup().get()

        waitFor("the splash") { current(flow) is SplashFragment }
        show(flow, "splash")
        waitFor("the intro") { current(flow) is OnboardingFragment }
        show(flow, "intro")
        flow.findViewById<View>(R.id.skip_btn).performClick()
        waitFor("the terms") { current(flow) is ReadAgreementFragment }
        show(flow, "terms")
        current(flow)!!.requireView().findViewById<View>(R.id.approve_button).performClick()

        // sign-up: a short number is refused as the screen refuses it (error 373), then the full one
        waitFor("the phone screen") { current(flow) is PhoneSignInFragment }
        type(flow, "23456")
        click(flow, R.id.continue_btn)
        assertEquals(backendText("alert_373"), text(flow, R.id.phone_number_usage_text))
        type(flow, "789")
        click(flow, R.id.continue_btn)
        waitFor("the code screen") { current(flow) is SignInOtpFragment }
        show(flow, "code")
        // No Play services here, so no SMS comes: as on such a device, ask for a call (refused for
        // the screen's first 10 seconds), then type the code the call reads out.
        click(flow, R.id.otp_get_call)
        assertNull(backend.otpFor("052", "3456789"))
        Thread.sleep(10_000)
        click(flow, R.id.otp_get_call)
        waitFor("the call's code") { backend.otpFor("052", "3456789") != null }
        type(flow, backend.otpFor("052", "3456789")!!)

        // the new account: names and id, then the PIN
        waitFor("the details screen") { current(flow) is UserDetailsFragment }
        (view(flow, R.id.first_name) as TextView).text = "דנה"
        (view(flow, R.id.last_name) as TextView).text = "לוי"
        (view(flow, R.id.id) as TextView).text = "123456782"
        for (i in 0 until 3) if (current(flow) is UserDetailsFragment) { click(flow, R.id.continue_btn); Thread.sleep(300); idle() }
        waitFor("the PIN screen") { current(flow) is PinCodeFragment }
        show(flow, "PIN")
        // the screen's note on choosing a PIN comes up first; the user closes it
        waitFor("the PIN note") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.full_pin_dialog_confirm)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.full_pin_dialog_confirm).performClick()
        idle()
        type(flow, "2468")
        click(flow, R.id.pinContinueButton)
        Thread.sleep(1000); idle()
        type(flow, "2468")
        click(flow, R.id.pinContinueButton)
        // the registered account's terms, approved again
        waitFor("the account's terms") { current(flow) is ReadAgreementFragment }
        click(flow, R.id.approve_button)
        waitFor("the questionnaire") { current(flow) is OnBoardingIntroFragment }
        show(flow, "questionnaire")
        // the registered account, as the app now holds it from the backend
        assertEquals("דנה", StaticFileStore.getAgreementDetails().partyFirstName)
        click(flow, R.id.continueButton)

        // the questionnaire's forms, filled field by field (as PfeatJobsTest fills them) and sent on
        // with the screen's continue, or answered by a tap on a choice; then the PIN saves them
        val answers = mapOf(OnboardingFieldType.FirstNameEditText to "דנה", OnboardingFieldType.LastNameEditText to "לוי",
            OnboardingFieldType.BirthdayLayout to "01/05/1990", OnboardingFieldType.CityNameEditText to "חיפה",
            OnboardingFieldType.StreetNameEditText to "הרצל", OnboardingFieldType.AddressHomeAndZipCode to "12/3100000",
            OnboardingFieldType.EmailEditText to "dana@example.com")
        waitFor("the forms") { current(flow) is OnBoardingMainFragment }
        for (page in 0 until 8) {
            if (current(flow) !is OnBoardingMainFragment) break
            val pager = view(flow, R.id.pager) as ViewPager2
            val form = (pager.adapter as OnboardingPagerAdapter).getFormFragments()[pager.currentItem]
            show(flow, "form ${form.formImp.fieldType}")
            when (form.formImp.fieldType) {
                OnboardingFormType.Gender -> form.onGenderSelected(form.requireView(), UserDetailsResponse.GenderParty.FEMALE)
                OnboardingFormType.Usage -> form.onAppUsageSelected(form.requireView(), UserDetailsResponse.ApplicationUsage.PRIVATE)
                else -> {
                    form.formImp.setEditAddressPage()
                    form.formImp.getItems().forEach { field -> answers[field.type]?.let { field.input = it } }
                    form.onFormFilled()
                    click(flow, R.id.continue_button)
                }
            }
            Thread.sleep(300); idle()
        }
        waitFor("the questionnaire's PIN") { current(flow) is FragmentPinCode }
        type(flow, "2468")
        waitFor("the saved answers") { StaticFileStore.getOnBoardingStatus().onboardingStatus == OnBoardingStatus.ONBOARDING_DONE }

        // the contacts permission, explained; the user goes on without it (home asks again)
        waitFor("the permissions screen") { current(flow) is PermissionsFragment }
        show(flow, "permissions")
        allViews(current(flow)!!.requireView()).filterIsInstance<BnhpTextView>().first().performClick(); idle()
        waitFor("the offer or home") { current(flow) is UpsellFragment || current(flow) is HomeFragment }
        if (current(flow) is UpsellFragment) { show(flow, "offer"); click(flow, R.id.exit) }

        // home (its feed waits on loads not yet answered here: see the report)
        waitFor("home") { current(flow) is HomeFragment }
        show(flow, "home")
    }

    private fun allViews(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    private fun view(activity: FragmentActivity, id: Int): View = current(activity)!!.requireView().findViewById(id)
    private fun click(activity: FragmentActivity, id: Int) { view(activity, id).performClick(); idle() }
    private fun text(activity: FragmentActivity, id: Int) = (view(activity, id) as TextView).text.toString()

    /** Presses the screen's own keypad keys, one per character. */
    private fun type(activity: FragmentActivity, keys: String) {
        for (key in keys) click(activity, activity.resources.getIdentifier("bnhp_kb_key$key", "id", activity.packageName))
    }

    private fun backendText(key: String): String =
        com.google.gson.JsonParser.parseString(File("stubs/java/stubs/backend/data/p2p-mutual.json").readText())
            .asJsonObject.getAsJsonObject("clientAlerts").get(key).asString

    /** Runs the main looper, its clock moving on as a device's would (delayed posts come due). */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
    }

    /** Runs the main looper (the network answers arrive on it) until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun current(activity: FragmentActivity): Fragment? =
        fragments(activity.supportFragmentManager).lastOrNull { it is com.valvinia.payments.flows.StepFragment && it.isResumed }

    /** Prints the visible texts of the screen, top to bottom. */
    private fun show(activity: Activity, title: String) {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().replace('\n', ' '))
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("== $title: " + texts.joinToString(" | "))
    }
}
