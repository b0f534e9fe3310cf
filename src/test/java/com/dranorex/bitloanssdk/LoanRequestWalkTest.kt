package com.dranorex.bitloanssdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.flow.model.ExitReason
import app.loan.flow.LoanFlowFacade
import app.loans.sdk.flow.model.Environment
import com.dranorex.amloginuisdk.ui.activities.LoginActivity
import com.dranorex.bitloanssdk.ui.view.activity.LoanContainerActivity
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestAmountFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestAgreementFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestIntroductionFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestPeriodCalculationFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestPurposeFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestSuccessFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestSummaryFragment
import com.facebook.FacebookSdk
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.loans.LoansServer
import java.time.Duration
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi

/** The loan request screens in LoanContainerActivity, walked against the lender's stand-in servers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class LoanRequestWalkTest {

    private val lender = MockWebServer()
    private val staticFiles = MockWebServer()

    @Before
    fun startServers() {
        lender.dispatcher = LoansServer()
        lender.start()
        // The lender's static server holds the screens' texts as plain files (test data).
        staticFiles.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl.encodedPath()
                return if (path.endsWith("p2p-login.json") || path.endsWith("p2p-loan.json"))
                    MockResponse().setHeader("Content-Type", "application/json").setBody(TEXTS)
                else MockResponse().setResponseCode(404)
            }
        }
        staticFiles.start()
        // The host app starts the Facebook SDK before any screen logs analytics.
        FacebookSdk.setApplicationId("0")
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServers() {
        lender.shutdown()
        staticFiles.shutdown()
    }

    @Test
    fun aLoanRequestIsWalkedToItsSubmissionAndEmptyOrTooSmallAmountsAreRefused() {
        // The customer signed the credit-data consent for the payments app's loans earlier.
        OkHttpClient().newCall(Request.Builder()
            .url(lender.url("/ServerServices/customer-consents/credit/credit-consents"))
            .post(RequestBody.create(MediaType.parse("application/json"), """{"creditProductId":"310"}"""))
            .build()).execute().close()
        // The screens reach this machine's servers through the flow's environment setting, given
        // once the activity has reset the flow's state and before its first screen starts.
        val servers = Environment(lender.url("/").toString(), staticFiles.url("/").toString())
        val intent = Intent(RuntimeEnvironment.getApplication(), LoanContainerActivity::class.java)
            .putExtra("flowUUID", "flow-1")
        val controller = Robolectric.buildActivity(LoanContainerActivity::class.java, intent).create()
        LoanFlowFacade.setEnvironment(servers)
        val activity = controller.start().postCreate(null).resume().visible().get()
        waitFor { current(activity) is LoanRequestIntroductionFragment }
        idle(1500)
        assertEquals("Start", activity.findViewById<TextView>(R.id.actionButton).text.toString())

        // Introduction -> the bank's sign-in screen, which answers with the signed-in user.
        activity.findViewById<View>(R.id.actionButton).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, signIn.intent.component!!.className)
        assertEquals(lender.url("/").toString(), signIn.intent.getStringExtra("baseUrl"))
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
            Intent().putExtra("userId", "party-7").putExtra("genderCode", 2))
        waitFor { current(activity) is LoanRequestAmountFragment }
        idle(1500)

        // The amount: none, then one under the lender's minimum, are refused on the screen.
        val amount = activity.findViewById<EditText>(R.id.inputField)
        val helper = activity.findViewById<TextView>(R.id.helperText)
        val submit = activity.findViewById<View>(R.id.formSubmitButton)
        val asked = lender.requestCount
        submit.performClick()
        assertEquals("Enter an amount", helper.text.toString())
        amount.setText("500")
        submit.performClick()
        assertEquals("From \u20AA1,000 to \u20AA100,000", helper.text.toString())
        assertEquals(asked, lender.requestCount)
        amount.setText("5000")
        submit.performClick()
        waitFor { current(activity) is LoanRequestPurposeFragment }
        idle(1500)

        // The purpose: the first of the lender's purposes.
        val purposes = activity.findViewById<RecyclerView>(R.id.listItems)
        assertEquals(3, purposes.adapter!!.itemCount)
        purposes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        purposes.layout(0, 0, 1080, 1920)
        purposes.getChildAt(0).performClick()
        waitFor { current(activity) is LoanRequestPeriodCalculationFragment }
        idle(2500)

        // The period (12 months, priced by the lender), the summary and the loan agreement.
        activity.findViewById<View>(R.id.actionButton).performClick()
        waitFor { current(activity) is LoanRequestSummaryFragment }
        idle(2500)
        activity.findViewById<View>(R.id.confirm_button).performClick()
        waitFor { current(activity) is LoanRequestAgreementFragment }
        idle(1500)
        activity.findViewById<View>(R.id.firstButton).performClick()
        waitFor { current(activity) is LoanRequestSuccessFragment }
        idle(2500)

        // The request went to the lender: priced, implemented, then finally approved.
        val calls = (0 until lender.requestCount).map { lender.takeRequest().let { "${it.method} ${it.path}" } }
        assertTrue(calls.any { it.startsWith("PUT") && it.contains("action=create") && it.contains("step=2") })
        assertTrue(calls.any { it.startsWith("PUT") && it.contains("action=update") && it.contains("step=2") })
        assertTrue(calls.last { it.startsWith("PUT") }.contains("step=3"))
        assertTrue(activity.findViewById<TextView>(R.id.header_text).text.startsWith("\u20AA"))

        activity.findViewById<View>(R.id.action_button).performClick()
        idle(1000)
        assertTrue(activity.isFinishing)
        assertEquals(ExitReason.RESULT_FLOW_FINISHED_SUCCESSFULLY.ordinal, shadowOf(activity).resultCode)
    }

    private fun current(activity: LoanContainerActivity): Fragment? {
        val host = activity.supportFragmentManager.fragments.firstOrNull { it is NavHostFragment } ?: return null
        return host.childFragmentManager.primaryNavigationFragment
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) idle(100)
        assertTrue(condition())
    }

    private fun idle(millis: Long) {
        Thread.sleep(millis / 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    companion object {
        private const val TEXTS = """{"items":[
            {"key":"7","text":"Between %@ and %@","alternateText":"Between %@ and %@"},
            {"key":"9","text":"Enter an amount","alternateText":"Enter an amount"},
            {"key":"14","text":"From %@ to %@","alternateText":"From %@ to %@"},
            {"key":"172","text":"Start","alternateText":"Start"}]}"""
    }
}
