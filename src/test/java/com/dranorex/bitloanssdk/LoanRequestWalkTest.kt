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
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.flow.model.ExitReason
import app.loan.flow.LoanFlowFacade
import app.loans.sdk.flow.model.Environment
import com.dranorex.amloginuisdk.ui.activities.LoginActivity
import com.dranorex.bitloanssdk.ui.view.activity.LoanContainerActivity
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestAmountFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestAgreementFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestChannaAgreementFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import stubs.loans.LoansServer
import java.time.Duration
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi

/** The loan request screens in LoanContainerActivity, walked against the lender's stand-in servers. */
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class LoanRequestWalkTest : LoanScreensHarness() {

    @Test
    fun aLoanRequestIsWalkedToItsSubmissionAndEmptyOrTooSmallAmountsAreRefused() {
        // The customer signed the credit-data consent for the payments app's loans earlier.
        OkHttpClient().newCall(Request.Builder()
            .url(lender.url("/ServerServices/customer-consents/credit/credit-consents"))
            .post(RequestBody.create(MediaType.parse("application/json"), """{"creditProductId":"310"}"""))
            .build()).execute().close()
        val activity = startAndSignIn()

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
        walkFromPurposeToSuccess(activity)
    }

    private fun walkFromPurposeToSuccess(activity: LoanContainerActivity) {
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
}
