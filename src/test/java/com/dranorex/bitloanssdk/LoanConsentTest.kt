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
import com.dranorex.bitloanssdk.ui.view.fragments.ValidityDatePickerDialogFragment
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
import com.valvinia.payments.paymentsapp.touch
import java.time.Duration
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi

/** An unsigned credit-data consent, signed on its screen: the request goes on to the purpose. */
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class LoanConsentSignedTest : LoanScreensHarness() {

    @Test
    fun anUnsignedCreditDataConsentIsSignedOnItsScreenBeforeThePurpose() {
        val activity = askWithoutConsent()
        // The consent's validity: a custom date chosen but never picked is refused in its dialog;
        // the consent's own dates are taken.
        touch(activity.findViewById<View>(R.id.validity_edit_button))
        idle(500)
        val picker = current(activity)!!.parentFragmentManager.fragments
            .filterIsInstance<ValidityDatePickerDialogFragment>().single()
        val dates = picker.requireView()
        // its button, which takes the dates, says so
        assertTrue("the dates' button reads Confirm", findText(dates, "Confirm")?.id == R.id.submitButton)
        touch(dates.findViewById<View>(R.id.leftPanel).findViewById<View>(R.id.option_one))
        touch(dates.findViewById<View>(R.id.submitButton))
        idle(500)
        assertTrue(picker.isAdded)
        assertEquals(View.VISIBLE, dates.findViewById<View>(R.id.leftPanel).findViewById<View>(R.id.option_description_text).visibility)
        touch(dates.findViewById<View>(R.id.leftPanel).findViewById<View>(R.id.option_two))
        touch(dates.findViewById<View>(R.id.submitButton))
        idle(500)
        assertTrue(!picker.isAdded)

        touch(activity.findViewById<View>(R.id.channa_accept_button))
        waitFor { current(activity) is LoanRequestPurposeFragment }
        // The consent went to the lender, which was asked again and now counts it as signed.
        val calls = (0 until lender.requestCount).map { lender.takeRequest().let { "${it.method} ${it.path}" } }
        val signed = calls.indexOfFirst { it.startsWith("POST") && it.contains("credit/credit-consents") }
        assertTrue(calls.toString(), signed >= 0)
        assertTrue(calls.toString(), calls.drop(signed).any { it.contains("consent-type") })
    }
}

/** An unsigned credit-data consent, refused on its screen: the flow ends as declined. */
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class LoanConsentRefusedTest : LoanScreensHarness() {

    @Test
    fun aRefusedCreditDataConsentEndsTheRequestAsDeclined() {
        val activity = askWithoutConsent()
        touch(activity.findViewById<View>(R.id.channa_refuse_button))
        idle(500)
        // The refusal is asked again in a dialog; its second button confirms it.
        val dialog = ShadowDialog.getLatestDialog()
        touch(findText(dialog.window!!.decorView, "Refuse")!!)
        waitFor { activity.isFinishing }
        assertEquals(ExitReason.RESULT_CHANA_USER_DECLINED.ordinal, shadowOf(activity).resultCode)
    }
}
