package com.dranorex.bitloanssdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.R
import com.dranorex.amloginuisdk.ui.activities.LoginActivity
import com.dranorex.bitloanssdk.ui.view.activity.LoanContainerActivity
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestAmountFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestChannaAgreementFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestIntroductionFragment
import com.facebook.FacebookSdk
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.loans.LoansServer
import com.valvinia.payments.paymentsapp.touch
import java.time.Duration
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * The loan request screens in LoanContainerActivity against the lender's stand-in servers: each test
 * class runs in its own JVM (the screens' static texts load once per process).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
abstract class LoanScreensHarness {

    protected val lender = MockWebServer()

    @Before
    fun startServers() {
        // The loans stand-in on this machine (the lender's servers and the screens' static texts),
        // where the payments.loans.url setting points the screens.
        lender.dispatcher = LoansServer()
        lender.start()
        System.setProperty("payments.loans.url", lender.url("/").toString())
        // The host app starts the Facebook SDK before any screen logs analytics.
        FacebookSdk.setApplicationId("0")
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServers() {
        lender.shutdown()
        System.clearProperty("payments.loans.url")
    }

    /** The intro, the bank's sign-in and an amount the customer has no credit-data consent for. */
    protected fun askWithoutConsent(): LoanContainerActivity {
        val activity = startAndSignIn()
        touch(activity.findViewById<EditText>(R.id.inputField))
        activity.findViewById<EditText>(R.id.inputField).setText("5000")
        touch(activity.findViewById<View>(R.id.formSubmitButton))
        waitFor { current(activity) is LoanRequestChannaAgreementFragment }
        idle(1500)
        assertEquals("Consent to credit data checks", activity.findViewById<TextView>(R.id.channa_title_text).text.toString())
        return activity
    }

    protected fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** Starts the loans screens and signs in at the bank (its answer given): the amount screen. */
    protected fun startAndSignIn(): LoanContainerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoanContainerActivity::class.java)
            .putExtra("flowUUID", "flow-1")
        val activity = Robolectric.buildActivity(LoanContainerActivity::class.java, intent).setup().get()
        waitFor { current(activity) is LoanRequestIntroductionFragment }
        idle(1500)
        assertEquals("Start", activity.findViewById<TextView>(R.id.actionButton).text.toString())

        // Introduction -> the bank's sign-in screen, which answers with the signed-in user.
        touch(activity.findViewById<View>(R.id.actionButton))
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, signIn.intent.component!!.className)
        assertEquals(lender.url("/").toString(), signIn.intent.getStringExtra("baseUrl"))
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
            Intent().putExtra("userId", "party-7").putExtra("genderCode", 2))
        waitFor { current(activity) is LoanRequestAmountFragment }
        idle(1500)
        return activity
    }

    protected fun current(activity: LoanContainerActivity): Fragment? {
        val host = activity.supportFragmentManager.fragments.firstOrNull { it is NavHostFragment } ?: return null
        return host.childFragmentManager.primaryNavigationFragment
    }

    protected fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) idle(100)
        assertTrue(condition())
    }

    protected fun idle(millis: Long) {
        Thread.sleep(millis / 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

}
