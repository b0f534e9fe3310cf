package com.valvinia.payments.paymentsapp

import android.app.Activity
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.flow.model.ExitReason
import com.dranorex.amloginuisdk.ui.activities.LoginActivity
import com.dranorex.amloginuisdk.ui.views.CreditBottomBarView
import com.dranorex.amloginuisdk.ui.views.LoginEditText
import com.dranorex.bitloanssdk.ui.view.fragments.LoanAgreementDialogFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestAgreementFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestAmountFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestChannaAgreementFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestPeriodCalculationFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestPurposeFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestSuccessFragment
import com.dranorex.bitloanssdk.ui.view.fragments.LoanRequestSummaryFragment
import com.dranorex.bitloanssdk.ui.view.fragments.MessageDialogFragment
import com.valvinia.payments.paymentsapp.ui.fragments.PendingLoanCardFragment
import com.valvinia.payments.paymentsapp.adapters.HomeScreenAdapter
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import stubs.loans.LoansServer
import com.dranorex.bitloanssdk.ui.view.activity.LoanContainerActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.AboutFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ContactUsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FaqFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.LoanRequestFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ManageNotificationsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ReadAgreementFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SecurityFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SettingsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.FragmentProfileViewModel
import com.valvinia.payments.paymentsapp.customui.UserImageManager
import com.valvinia.payments.paymentsapp.customui.UserImageView
import com.valvinia.payments.paymentsapp.foreignloan.ui.ForeignLoanFragment
import com.valvinia.payments.paymentsapp.managers.deeplinks.InternalDeeplinkReceiverActivity
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanEntitlementOrderResponse
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanType
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.activities.ActivityDeepLink
import com.valvinia.payments.paymentsapp.ui.activities.ActivityPreSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The loans, profile and link jobs (JOBS.md H, I67-I70, J73): each started where the app starts it
 * (the profile screen's buttons, home's pending card, the link activities), against the backend and
 * loans stand-ins, to its result (the push service's entry, J72, is PushJobsTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
class PprofileJobsTest : AppJobsTest(10_000, java.time.Duration.ofMillis(10)) {

    /** The profile screen's loan button asks the server which loan the user may take. */
    private fun loanOffer(): LoanEntitlementOrderResponse =
        (FragmentProfileViewModel().getEntitlementLoanOrder().await() as ApiResult.Success<LoanEntitlementOrderResponse>).data

    /** H61: the loan offered follows what the user holds (the profile's greeting and tiles read whole, the tiles' marks show, no blank band about its rows): the bank's own app or site (the profile's loan button offers it, closed by its X), then the bank's loan; the server's refusal shows, closed by its button. */
    @Test
    fun loanOfferFollowsWhatTheUserHolds() {
        signUp("5556001", "135790")
        val flow = openProfile()
        // it greets me and shows its tiles, each one's words whole with side room
        val tiles = view(flow, ViewIds.dynamicButtonsRecycler)
        waitFor("the tiles") { texts(tiles).contains("הכרטיס שלי") }
        (allViews(tiles).filter { it is TextView && it.isShown } + view(flow, ViewIds.profileNameText)).forEach { assertReads(it, sideRoom = true) }
        // each tile's mark shows on it; the tiles take their own height and each view above, among and below the rows draws something
        allViews(tiles).filter { it.id == R.id.imageButtonHomeScreen }.forEach { assertMarkShows(it as android.widget.ImageView) }
        assertEquals("the tiles take their own height", (tiles as ViewGroup).contentBottom(), tiles.height)
        val column = tiles.parent as ViewGroup
        (0 until column.childCount).map { column.getChildAt(it) }.filter { it.isShown && it.height > 2 }.forEach { row ->
            val drawn = drawn(row)
            assertTrue("${row.resources.getResourceEntryName(row.id)} shows something", (0 until row.width * row.height).any { Color.alpha(drawn.getPixel(it % row.width, it / row.width)) != 0 })
        }
        tapLoanButton(flow)
        fun popup() = flow.supportFragmentManager.findFragmentByTag("BaseRecyclerPopupDialog")?.view
        waitFor("the bank's offer") { popup()?.let { texts(it).contains(context.getString(R.string.you_have_branotec_bank_account_title)) } == true }
        touch(popup()!!.findViewById(R.id.closeButton))
        waitFor("the offer closed") { popup() == null }

        addBankAccount("135790", 123, 456789)
        val offer = loanOffer()
        assertEquals(LoanType.BRANOTEC.code, offer.loanType)
        assertFalse(offer.branotecLoan!!.loanRequestId.isNullOrEmpty())

        testBackend.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (!request.path!!.contains("loan/entitlement")) backend.dispatch(request)
                else MockResponse().setBody("""{"severity":"E","returnCode":1,"messageCode":8,"messageException":"No loan offer now"}""")
        }
        tapLoanButton(flow)
        fun refusal() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains("No loan offer now") }?.window?.decorView
        waitFor("the refusal") { (refusal()?.width ?: 0) > 0 }
        // it reads at a width: its title, message and button each on one line
        assertTrue(texts(refusal()!!).toString(), allViews(refusal()!!).filterIsInstance<TextView>().filter { it.text.isNotEmpty() }.all { it.lineCount == 1 })
        tapInDialog(context.getString(R.string.dialog_close))
        assertTrue(refusal() == null)
    }

    @Before
    fun pointTheLoansScreens() {
        System.setProperty("payments.loans.url", lender.url("/").toString())
        // the lender tells this test's bank of each loan it pays out
        (lender.dispatcher as LoansServer).bank = java.util.function.Consumer { backend.loanPaidOut(it) }
    }

    /** Each test's app has its own files folder; FileProvider keeps the folders it read for the process, as a device's app has one. */
    @Before
    fun forgetTheFoldersOfEarlierTests() {
        org.robolectric.util.ReflectionHelpers.getStaticField<HashMap<*, *>>(androidx.core.content.FileProvider::class.java, "sCache").clear()
    }

    @After
    fun clearLoansSetting() {
        System.clearProperty("payments.loans.url")
    }

    private fun loanScreen(loans: LoanContainerActivity): Fragment? =
        loans.supportFragmentManager.fragments.firstOrNull { it is NavHostFragment }?.childFragmentManager?.primaryNavigationFragment

    /** Runs the main looper for a while: the loans screens hold each loading state a moment. */
    private fun pause(millis: Long) {
        val end = System.currentTimeMillis() + millis
        waitFor("$millis ms") { System.currentTimeMillis() >= end }
    }

    /**
     * The loans screens the flow's request starts, as the system starts them; from their introduction
     * through the bank's sign-in screen (its texts served with the screens') to the amount screen.
     */
    private fun loansSignedIn(flow: ActivityFlow): LoanContainerActivity {
        val (loans, login, signIn) = signingIn(lender, flow)
        waitFor("the sign-in") { login.isFinishing }
        shadowOf(loans).receiveResult(signIn, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        waitFor("the amount screen") { loanScreen(loans) is LoanRequestAmountFragment }
        pause(1500)
        return loans
    }

    /**
     * The loans screens' introduction (its loader's mark shown while it loads), each text it shows with words, left by its Start for the bank's sign-in, whose
     * title and fields read theirs (each field's help mark shows), and the customer signing in there: the loans screens the flow's request
     * starts, the sign-in screen, and the intent that started it.
     */
    private fun signingIn(server: MockWebServer, flow: ActivityFlow): Triple<LoanContainerActivity, LoginActivity, Intent> {
        // its loader shows its mark while the introduction loads (the server's answer with its texts held till then, as a slow network's)
        val serves = server.dispatcher
        val texts = java.util.concurrent.CountDownLatch(1)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.requestUrl!!.encodedPath().endsWith("/p2p-loan.json")) texts.await(20, java.util.concurrent.TimeUnit.SECONDS)
                return serves.dispatch(request)
            }
        }
        val loans = try {
            Robolectric.buildActivity(LoanContainerActivity::class.java, shadowOf(flow).nextStartedActivityForResult.intent).setup().get().also {
                waitFor("the loader's mark") { topWindow().findViewById<View>(R.id.message_dialog_icon)?.let { showsItsMark(it) } == true }
            }
        } finally {
            texts.countDown()
            server.dispatcher = serves
        }
        waitFor("the introduction") { loans.findViewById<TextView>(R.id.actionButton)?.text?.toString() == "Start" }
        val shown = allViews(loans.window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
        assertTrue(shown.toString(), shown.none { it.isBlank() })
        touch(loans.findViewById<View>(R.id.actionButton))
        waitFor("the bank's sign-in") { shadowOf(loans).peekNextStartedActivityForResult() != null }
        val signIn = shadowOf(loans).nextStartedActivityForResult.intent
        val login = Robolectric.buildActivity(LoginActivity::class.java, signIn).setup().get()
        assertEquals("Sign in with your bank details", login.findViewById<TextView>(R.id.login_title).text.toString())
        for ((field, typed) in listOf(R.id.username_et to "customer1", R.id.password_et to "secret123")) {
            assertTrue(login.findViewById<LoginEditText>(field).getHint().isNotBlank())
            assertMarkShows(login.findViewById<LoginEditText>(field).findViewById(R.id.imageButtonHelp))
            val edit = login.findViewById<LoginEditText>(field).mEditText
            touch(edit)
            edit.setText(typed)
        }
        touch(login.findViewById<CreditBottomBarView>(R.id.login_btn).mLeftButton.mProceedTV)
        return Triple(loans, login, signIn)
    }

    /** The loans screens' leave dialog, once it shows. */
    private fun exitDialog(loans: LoanContainerActivity): View? =
        loans.supportFragmentManager.fragments.lastOrNull { it is MessageDialogFragment && it.isAdded && it.view != null }?.view

    /**
     * The note that the agreement is saved ("Save" on the agreement), read and closed by its Share, which hands the
     * agreement's PDF to the app the user picks (the app reads it through the link it is given).
     */
    private fun closeSavedNote(loans: LoanContainerActivity) {
        fun note() = fragments(loans.supportFragmentManager).lastOrNull { it is MessageDialogFragment && it.isAdded && it.view != null }?.view
        waitFor("the saved note") { note()?.let { it.width > 0 && texts(it).contains("The agreement is saved") } == true }
        tap(note()!!, "Share")
        waitFor("the note closed") { note() == null }
        val share = shadowOf(loans).nextStartedActivity
        assertEquals(Intent.ACTION_SEND to "application/pdf", share.action to share.type)
        val pdf = loans.contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.use { it.readBytes() }
        assertEquals("%PDF", String(pdf, 0, 4))
    }

    /** Taps the profile's loan button, where its shortcuts show it. */
    private fun tapLoanButton(flow: ActivityFlow) {
        val shortcuts = view(flow, ViewIds.dynamicButtonsRecycler)
        waitFor("the loan button") { texts(shortcuts).contains("הלוואה") }
        tap(shortcuts, "הלוואה")
    }

    /** A user with a bank account taps the profile's loan button, from home: the flow asking for the loans screens, and the profile's class. */
    private fun loanButtonTapped(phone: String): Pair<ActivityFlow, Class<*>> {
        signUp(phone, "135790")
        addBankAccount("135790", 123, 456789)
        val flow = openProfile()
        val profile = current(flow)!!.javaClass
        tapLoanButton(flow)
        screen<LoanRequestFragment>(flow)
        waitFor("the loans screens") { shadowOf(flow).peekNextStartedActivityForResult() != null }
        return flow to profile
    }

    /**
     * H62: the profile's loan button opens the bank's loan in the loans screens: signed in at the bank,
     * the customer asks an amount (none, or one under the lender's least, is refused), consents to the
     * credit-data check, chooses the purpose and period, reads the summary (amount, purpose, rates), signs, and
     * the loan is paid out (the amount, what for); the screens' end leads back to the profile. H64: the loan
     * paid out, its order (home's pending loan card) ends.
     */
    @Test
    fun bankLoanIsTakenInTheLoansScreens() {
        val (flow, profile) = loanButtonTapped("5556002")
        val request = shadowOf(flow).peekNextStartedActivityForResult().intent
        val loans = loansSignedIn(flow)

        touch(loans.findViewById<View>(R.id.headerCloseButton))
        waitFor("the leave dialog") { exitDialog(loans)?.let { it.width > 0 && texts(it).contains("Leave the loan request?") } == true }
        tap(exitDialog(loans)!!, "Stay")
        waitFor("the leave dialog closed") { exitDialog(loans) == null }
        val amount = loans.findViewById<EditText>(R.id.inputField)
        val helper = loans.findViewById<TextView>(R.id.helperText)
        val submit = loans.findViewById<View>(R.id.formSubmitButton)
        touch(submit)
        assertEquals("Enter an amount", helper.text.toString())
        touch(amount)
        amount.setText("500")
        pause(600)
        touch(submit)
        assertEquals("From \u20AA1,000 to \u20AA100,000", helper.text.toString())
        amount.setText("5000")
        pause(600)
        touch(submit)
        waitFor("the credit-data consent") { loanScreen(loans) is LoanRequestChannaAgreementFragment }
        pause(1500)
        touch(loans.findViewById<View>(R.id.channa_accept_button))
        waitFor("the purpose") { loanScreen(loans) is LoanRequestPurposeFragment }
        pause(1500)
        touch(loans.findViewById<RecyclerView>(R.id.listItems).getChildAt(0))
        waitFor("the period") { loanScreen(loans) is LoanRequestPeriodCalculationFragment }
        pause(2500)
        // the months field and its range come in only for another period; the chosen period is marked
        val period = loanScreen(loans)!!.requireView()
        assertTrue(listOf(R.id.editInputField, R.id.editDetailText).none { period.findViewById<View>(it).isShown })
        tap(period, "24 months")
        fun mark(option: String) = (allViews(period).first { it is TextView && it.text.toString() == option }.background?.current as? ColorDrawable)?.color
        assertTrue(mark("24 months") != null && mark("24 months") != mark("12 months"))
        pause(2500)
        // the chosen period touched again asks again, and its monthly payment shows again
        val monthly = period.findViewById<View>(R.id.section_one).findViewById<TextView>(R.id.left_text)
        assertEquals("\u20AA231.25", monthly.text.toString())
        tap(period, "24 months")
        pause(2500)
        assertTrue(monthly.isShown)
        assertEquals("\u20AA231.25", monthly.text.toString())
        touch(loans.findViewById<View>(R.id.actionButton))
        waitFor("the summary") { loanScreen(loans) is LoanRequestSummaryFragment }
        pause(2500)
        val date = java.time.format.DateTimeFormatter.ofPattern("dd.MM.yy")
        assertTrue(texts(loans.window.decorView).contains("As of " + java.time.LocalDate.now().format(date)))
        val summary = loanScreen(loans)!!.requireView()
        assertTrue(texts(summary).toString(), texts(summary.findViewById(R.id.amount_view)).contains("\u20AA5,000")
            && listOf("24 months", "Prime plus 2%", "5.64%").all { it in texts(summary) } && texts(summary).none { it.contains("null") })
        touch(loans.findViewById<View>(R.id.confirm_button))
        waitFor("the agreement") { loanScreen(loans) is LoanRequestAgreementFragment }
        pause(1500)
        // the agreement asks to be signed: "Yes" signs, the refusal and the save say what they do
        val agreement = loanScreen(loans)!!.requireView()
        assertTrue(texts(agreement).toString(), listOf("Do you sign the agreement?", "No, don't sign", "Save").all { it in texts(agreement) })
        tap(agreement, "Save")
        closeSavedNote(loans)
        // the refusal asks first, its question and buttons shown; going back keeps the agreement
        tap(agreement, "No, don't sign")
        fun refusal() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains("Cancel the loan request?") }?.window?.decorView
        waitFor("the refusal's question") { refusal()?.let { d -> listOf("Cancel the loan request?", "The request will not go on").all { t -> allViews(d).any { it is TextView && it.text.toString() == t && it.isShown && it.width > 0 } } } == true }
        // its buttons share the row as the dialog weighs them (1 to 3), each word whole on one line
        for (label in listOf("Back", "Refuse")) assertEquals(label, 1, allViews(refusal()!!).filterIsInstance<android.widget.Button>().single { it.text.toString() == label }.lineCount)
        tapInDialog("Back")
        assertTrue(refusal() == null)
        // a user who reads the agreement for minutes, scrolling it, is not asked whether she is still here
        for (minutes in 1..2) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3)); touch(agreement.findViewById(R.id.pdfView)) }
        // a phone's frames come as its clock runs (the payout's animation waits out real seconds), not the reverse
        ShadowChoreographer.setPaused(true)
        tap(agreement, "Yes")
        waitFor("the loan paid out") { loanScreen(loans) is LoanRequestSuccessFragment }
        val done = loans.findViewById<View>(R.id.action_button)
        waitFor("Done, once the animation ends", 20_000, java.time.Duration.ofMillis(50)) { done.isShown }
        ShadowChoreographer.setPaused(false) // the animation over, frames come as before
        assertTrue(texts(loans.window.decorView).contains(java.time.LocalDate.now().plusMonths(1).format(date)))
        val payout = loanScreen(loans)!!.requireView()
        assertEquals("\u20AA5,000", payout.findViewById<TextView>(R.id.header_text).text.toString())
        assertTrue(texts(payout).contains("For רכב"))
        // the payout's footer opens the agreement again, which saves a copy too; its OK closes it
        tap(payout, "Thank you")
        fun agreementDialog() = fragments(loans.supportFragmentManager).lastOrNull { it is LoanAgreementDialogFragment && it.view != null }?.view
        waitFor("the agreement's Save") { agreementDialog()?.let { a -> allViews(a).any { it is TextView && it.isShown && it.text.toString() == "Save" } } == true }
        tap(agreementDialog()!!, "Save")
        closeSavedNote(loans)
        tap(agreementDialog()!!, "OK")
        waitFor("the agreement closed") { agreementDialog() == null }
        touch(done)
        waitFor("the loans screens' end") { loans.isFinishing }
        assertEquals(ExitReason.RESULT_FLOW_FINISHED_SUCCESSFULLY.ordinal, shadowOf(loans).resultCode)

        shadowOf(flow).receiveResult(request, shadowOf(loans).resultCode, null)
        waitFor("the profile again") { current(flow)?.javaClass == profile && current(flow)?.view != null }

        val home = openHome()
        waitFor("home's feed") { view(home, ViewIds.historyList).let { it is RecyclerView && it.adapter is HomeScreenAdapter } }
        pause(500)
        assertTrue(waitingItems().isEmpty() && fragments(home.supportFragmentManager).none { it is PendingLoanCardFragment && it.view != null })
    }

    /**
     * H62: on a first start with the lender out of reach, the loans screens and the bank's sign-in read the
     * texts the app bundles (each text they show has words); signing in fails, its note reads and closes by
     * its button, and the sign-in's close leads the user out of them, back to the profile. Signed in, the
     * lender refusing the credit-data check of the amount asked: its note shows no X (that closed the note
     * alone, the loader left over the screen), and its OK leads the user out of them, back to the profile.
     */
    @Test
    fun loansScreensLeftOnAFailureOrTheLendersRefusal() {
        val unreachable = MockWebServer().apply {
            dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(503) }
            start()
        }
        System.setProperty("payments.loans.url", unreachable.url("/").toString())
        val (flow, profile) = loanButtonTapped("5556011")
        val request = shadowOf(flow).peekNextStartedActivityForResult().intent

        val (loans, login, signIn) = signingIn(unreachable, flow)
        tapInDialog("סגירה")
        touch(login.findViewById<View>(R.id.close_btn))
        waitFor("the sign-in left") { login.isFinishing }
        shadowOf(loans).receiveResult(signIn, shadowOf(login).resultCode, null)
        waitFor("the loans screens' end") { loans.isFinishing }
        assertEquals(ExitReason.RESULT_FLOW_CANCELED_BY_USER.ordinal, shadowOf(loans).resultCode)
        unreachable.shutdown()

        shadowOf(flow).receiveResult(request, shadowOf(loans).resultCode, null)
        waitFor("the profile again") { current(flow)?.javaClass == profile && current(flow)?.view != null }

        // signed in, the lender refuses the credit-data check of the amount asked
        System.setProperty("payments.loans.url", lender.url("/").toString())
        val stays = lender.dispatcher
        lender.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (!request.path!!.contains("credit/lobby/consent-type")) stays.dispatch(request)
                else MockResponse().setResponseCode(203).setBody("""{"severity":"E","messageCode":"8046","messageException":"Your credit data allows no loan now"}""")
        }
        try {
            tapLoanButton(flow)
            waitFor("the loans screens again") { shadowOf(flow).peekNextStartedActivityForResult() != null }
            val again = shadowOf(flow).peekNextStartedActivityForResult().intent
            val refused = loansSignedIn(flow)
            touch(refused.findViewById<EditText>(R.id.inputField))
            refused.findViewById<EditText>(R.id.inputField).setText("5000")
            touch(refused.findViewById<View>(R.id.formSubmitButton))
            fun note() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains("Your credit data allows no loan now") }?.window?.decorView
            waitFor("the lender's refusal") { (note()?.width ?: 0) > 0 }
            assertFalse(note()!!.findViewById<View>(R.id.close_button).isShown)
            tapInDialog("OK")
            waitFor("the loans screens' end") { refused.isFinishing }
            assertEquals(ExitReason.RESULT_CHANA_REJECTION.ordinal, shadowOf(refused).resultCode)
            shadowOf(flow).receiveResult(again, shadowOf(refused).resultCode, null)
            waitFor("the profile again") { current(flow)?.javaClass == profile && current(flow)?.view != null }
        } finally {
            lender.dispatcher = stays
        }
    }

    /** H62: leaving the loans screens once signed in asks first: Stay keeps the screen, Leave ends them, back on the profile. */
    @Test
    fun loansScreensLeftThroughTheExitDialog() {
        val (flow, profile) = loanButtonTapped("5556012")
        val request = shadowOf(flow).peekNextStartedActivityForResult().intent
        val loans = loansSignedIn(flow)
        fun exit() = exitDialog(loans)
        loans.onBackPressedDispatcher.onBackPressed()
        waitFor("the exit dialog") { exit()?.let { texts(it).contains("Leave the loan request?") } == true }
        tap(exit()!!, "Stay")
        waitFor("the dialog closed") { exit() == null }
        assertTrue(loanScreen(loans) is LoanRequestAmountFragment && !loans.isFinishing)

        loans.onBackPressedDispatcher.onBackPressed()
        waitFor("the exit dialog") { exit() != null }
        tap(exit()!!, "Leave")
        waitFor("the loans screens' end") { loans.isFinishing }
        assertEquals(ExitReason.RESULT_FLOW_CANCELED_BY_USER.ordinal, shadowOf(loans).resultCode)
        shadowOf(flow).receiveResult(request, shadowOf(loans).resultCode, null)
        waitFor("the profile again") { current(flow)?.javaClass == profile && current(flow)?.view != null }
    }

    /**
     * H63: a card holder's loan from the profile's loan button opens the card issuer's loan page (the
     * offer's, on the stand-in); the page going on to its success address (as the WebView hands its
     * navigation to the screen) ends the flow back on the profile.
     */
    @Test
    fun cardIssuerLoanPageOpensAndEndsOnItsRedirect() {
        signUp("5556003", "246810")
        addCard("246810")
        val flow = openProfile()
        val profile = current(flow)!!.javaClass
        tapLoanButton(flow)

        val page = screen<ForeignLoanFragment>(flow).requireView().findViewById<WebView>(R.id.loanCalWebView)
        confirmConnectionDialog()
        val loaded = Uri.parse(shadowOf(page).lastLoadedUrl)
        assertEquals("/portalserver/mobile/bit/data/loan-page.html", loaded.path)

        val success = object : WebResourceRequest {
            override fun getUrl() = loaded.buildUpon().appendQueryParameter("result", "success").build()
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, success))
        confirmConnectionDialog()
        waitFor("the profile again") { current(flow)?.javaClass == profile && current(flow)?.view != null }
    }

    /** The debug build's connection check before a web step: its one button goes on. */
    private fun confirmConnectionDialog() = tapInDialog("החלפתי, אפשר להמשיך")

    /** Home for a user the profile's loan button has offered the bank's loan (its request id): its card waits there. */
    private fun homeWithPendingLoan(phone: String): Triple<ActivityFlow, View, String> {
        signUp(phone, "135790")
        addBankAccount("135790", 123, 456789)
        val offered = loanOffer().branotecLoan!!.loanRequestId!!
        val flow = openHome()
        fun card() = fragments(flow.supportFragmentManager).firstOrNull { it is PendingLoanCardFragment && it.view != null }?.view
        waitFor("the pending loan card") { card() != null }
        assertTrue(texts(card()!!).toString(), texts(card()!!).contains("₪ 50,000.00"))
        return Triple(flow, card()!!, offered)
    }

    /**
     * H64: the pending loan card resumes the loan: the loans screens open on the card's request, which the lender takes;
     * left idle there, they ask whether she is still here, and its OK ends them.
     */
    @Test
    fun pendingLoanIsResumedInTheLoansScreens() {
        val (flow, card, offered) = homeWithPendingLoan("5556004")
        touch(card.findViewById<View>(R.id.pendingRequestApprove))
        waitFor("the loans screens") { shadowOf(flow).peekNextStartedActivityForResult() != null }
        assertEquals(offered, shadowOf(flow).peekNextStartedActivityForResult().intent.getStringExtra("flowUUID"))

        val loans = loansSignedIn(flow)
        touch(loans.findViewById<EditText>(R.id.inputField))
        loans.findViewById<EditText>(R.id.inputField).setText("5000")
        touch(loans.findViewById<View>(R.id.formSubmitButton))
        waitFor("the credit-data consent") { loanScreen(loans) is LoanRequestChannaAgreementFragment }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5))
        waitFor("the question") { ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView).contains("Are you still here?") } }
        tapInDialog("OK")
        waitFor("the loans screens' end") { loans.isFinishing }
        assertEquals(ExitReason.RESULT_FLOW_INACTIVITY_TIMEOUT.ordinal, shadowOf(loans).resultCode)
    }

    /** H64: refusing the pending loan on its card tells the server, and home drops the card. */
    @Test
    fun aPendingLoanIsRefusedOnItsCard() {
        val (flow, card) = homeWithPendingLoan("5556006")
        assertTrue(card.isShown)
        touch(card.findViewById<View>(R.id.pendingRequestDecline))
        waitFor("the refusal at the server") { waitingItems().isEmpty() }
        waitFor("the card gone from home") { fragments(flow.supportFragmentManager).none { it is PendingLoanCardFragment && it.view?.isShown == true } }
    }

    /**
     * H65: with nothing to pay a loan into, home's loan button offers the bank's loans: its site
     * without the bank's app, the bank's own app (branotec_package_id) at that page once it is installed.
     */
    @Test
    fun bankLoansSiteOpens() {
        signUp("5556005", "135790")
        val loans = Uri.parse(StaticFileStore.getMutual().externalLinks.loansUrl)
        val activity = openHome()
        fun askForALoan(): Intent {
            tapRow(view(activity, ViewIds.dynamicButtonsRecycler) as RecyclerView, "הלוואה")
            fun popup() = activity.supportFragmentManager.findFragmentByTag("BaseRecyclerPopupDialog")?.view
            waitFor("the popup") { popup()?.let { texts(it).contains(context.getString(R.string.send_request)) } == true }
            tap(popup()!!, context.getString(R.string.send_request))
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(activity).nextStartedActivity
        }

        val site = askForALoan()
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals(loans, site.data)

        // the bank's app installed on the phone: it opens at the loans page
        val bankApp = context.getString(R.string.branotec_package_id)
        assertTrue("a package name: $bankApp", bankApp.matches(Regex("[a-zA-Z]\\w*(\\.[a-zA-Z]\\w*)+")))
        shadowOf(context.packageManager).addActivityIfNotPresent(android.content.ComponentName(bankApp, "$bankApp.Main"))
        shadowOf(context.packageManager).addIntentFilterForActivity(android.content.ComponentName(bankApp, "$bankApp.Main"),
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val app = askForALoan()
        assertEquals(bankApp, app.component!!.packageName)
        assertEquals(loans, app.data)
    }

    /**
     * I68: the notification switch mirrors the system setting (off); a tap on it asks, and the popup's "go to
     * device settings" opens the app's settings, after which the switch reads the setting again (turned on
     * there); the screen's back arrow returns to the profile; the next home sends the choice to the server.
     */
    @Test
    fun notificationSettings() {
        signUp("5556008", "135790")
        val system = shadowOf(context.getSystemService(NotificationManager::class.java))
        system.setNotificationsEnabled(false)
        val activity = openProfile()
        tap(current(activity)!!.requireView(), context.getString(R.string.profile_notifications))
        val screen = screen<ManageNotificationsFragment>(activity)
        val toggle = screen.requireView().findViewById<Switch>(R.id.manageNotificationsSwitch)
        assertTrue(!toggle.isChecked && toggle.text.toString() == context.getString(R.string.profile_notifications))
        touch(toggle)
        val goToSettings = context.getString(R.string.go_to_device_settings)
        waitFor("the popup") { activity.supportFragmentManager.findFragmentByTag("BaseRecyclerPopupDialog")?.view?.let { texts(it).contains(goToSettings) } == true }
        val popup = activity.supportFragmentManager.findFragmentByTag("BaseRecyclerPopupDialog")!!.requireView()
        touch(allViews(popup).first { it is TextView && it.text.toString() == goToSettings })
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // the user turns the app's notifications on there and comes back
        system.setNotificationsEnabled(true)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        waitFor("the switch on") { toggle.isChecked }
        click(activity, R.id.back_button)
        waitFor("the profile again") { current(activity)?.view?.findViewById<View>(ViewIds.notificationsButton)?.isShown == true }

        // the server holds no choice yet; the next home sends it, and the agreement reloaded carries it
        assertFalse(StaticFileStore.getAgreementDetails().notificationApprovalSwitch == true)
        openHome()
        waitFor("the stored choice") { StaticFileStore.getAgreementDetails().notificationApprovalSwitch == true }
    }

    /**
     * I69: the security screen loads the marketing switch from the server and saves the user's change there (its loader shown meanwhile);
     * a user who leaves before the switch's state arrives is back on the profile (its back arrow), one who leaves
     * before a failed save's answer arrives is home (its X).
     */
    @Test
    fun marketingSwitchIsSaved() {
        signUp("5556009", "135790")
        val activity = openProfile()
        // a crash on the main thread, as the device would end the app on it
        val crashes = ArrayList<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // the server answers the switch's state only once the user has left the screen
        val left = java.util.concurrent.CountDownLatch(1)
        testBackend.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = backend.dispatch(request.also { if (it.path!!.contains("user-preferences")) left.await() })
        }
        tap(current(activity)!!.requireView(), context.getString(R.string.profile_security))
        screen<SecurityFragment>(activity)
        click(activity, ViewIds.profileButton)
        waitFor("the profile again") { current(activity)?.view?.findViewById<View>(ViewIds.securitySettingsButton)?.isShown == true }
        left.countDown()
        repeat(40) { Thread.sleep(20); idle() }
        assertEquals(emptyList<Throwable>(), crashes)
        testBackend.server.dispatcher = backend

        tap(current(activity)!!.requireView(), context.getString(R.string.profile_security))
        val screen = screen<SecurityFragment>(activity)
        val switch = screen.requireView().findViewById<Switch>(ViewIds.analyticsSwitch)
        val loader = screen.requireView().findViewById<View>(ViewIds.analyticsLoader)
        waitFor("the loaded switch") { loader.visibility == View.GONE && switch.visibility == View.VISIBLE }
        // its texts stand whole with side room, its title clear of its X
        allViews(screen.requireView()).filter { it is TextView && it.isShown && it.text.isNotBlank() }.forEach { assertReads(it, oneLine = false, sideRoom = true) }
        val title = screen.requireView().findViewById<TextView>(ViewIds.screenTitleText)
        assertTrue("the title stands clear of its X", title.left + title.totalPaddingLeft + title.layout.getLineRight(0) + 8 * title.resources.displayMetrics.density <= view(activity, ViewIds.exitButton).left)
        assertFalse(switch.isChecked)

        // the switch is touched by its own label
        tap(screen.requireView(), context.getString(R.string.security_analytics_switch))
        assertReads(loader)
        waitFor("the saved switch") { loader.visibility == View.GONE && switch.visibility == View.VISIBLE }
        assertTrue(switch.isChecked)
        assertTrue(ApiClientFactory.getExtendedClient().getMarketingSwitchState().execute().body()!!.marketingDataSwitch)

        // a change the server fails to save: while she waits, its refusal shows, closed by its button, the switch
        // as it was; then one whose answer is held until the user has left the screen
        var refused = java.util.concurrent.CountDownLatch(0)
        testBackend.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (request.method != "PUT") backend.dispatch(request) else MockResponse().setResponseCode(500).also { refused.await() }
        }
        touch(switch)
        tapInDialog(context.getString(R.string.dialog_close))
        assertTrue(switch.isChecked && switch.isShown)
        refused = java.util.concurrent.CountDownLatch(1)
        touch(switch)
        click(activity, ViewIds.exitButton)
        waitFor("home") { current(activity) is HomeFragment }
        refused.countDown()
        repeat(40) { Thread.sleep(20); idle() }
        assertEquals(emptyList<Throwable>(), crashes)
        Thread.currentThread().uncaughtExceptionHandler = handler
    }

    /**
     * I70: from home, the profile's FAQ (its subjects open to their questions, a question to its answer) and
     * contact-us screens (its five items: animation, title, hours, the number to call; its social buttons, the
     * website's opening the site), the accessibility statement (at its address), the terms from "Security and privacy",
     * and the settings' about screen (no screen starts SETTINGS: its flow started itself), open with their content;
     * their back arrows return to the profile, the terms' to "Security and privacy", about's to the settings.
     */
    @Test
    fun supportScreensOpen() {
        signUp("5556010", "135790")
        StaticFileStore.setFaqData(ApiClientFactory.getStaticFileApi().fetchFaq(1).execute().body())
        val activity = openProfile()
        tap(current(activity)!!.requireView(), context.getString(R.string.q_and_a))
        val faq = screen<FaqFragment>(activity)
        assertEquals(context.getString(R.string.q_and_a), faq.requireView().findViewById<TextView>(ViewIds.faqTitle).text.toString())
        val questions = faq.requireView().findViewById<RecyclerView>(ViewIds.faqRecyclerView)
        tapRow(questions, "שליחת כסף")
        tapRow(questions, "כמה כסף אפשר להעביר ביום?")
        waitFor("the answer") { allViews(questions).any { it is TextView && it.isShown && it.text.startsWith("עד 5,000 ₪ ביום") } }
        click(activity, ViewIds.faqBackButton)

        waitFor("the profile screen") { current(activity)?.view?.findViewById<View>(ViewIds.contactUsButton)?.isShown == true }
        tap(current(activity)!!.requireView(), context.getString(R.string.contact_us))
        val contact = screen<ContactUsFragment>(activity)
        assertTrue(texts(contact.requireView()).contains(context.getString(R.string.settings_contact_us)))
        // its five items, the list scrolled through as a user does: animation, title, the hours, the number to call
        val items = contact.requireView().findViewById<RecyclerView>(ViewIds.inruCntFaqGallery)
        waitFor("the list") { items.childCount > 0 }
        val seen = (0 until 5).map { items.scrollToPosition(it); idle(); items.findViewHolderForAdapterPosition(it)?.itemView }
        assertTrue(seen.all { it != null && it.getGlobalVisibleRect(android.graphics.Rect()) })
        assertTrue(texts(seen.last()!!).contains(StaticFileStore.getMutual().appTexts.supportCenterOpenHours.phoneNumber))
        // its social buttons side by side, each where a user taps it; the website's opens the site
        val social = listOf(ViewIds.gmContactFbContainerBtn, ViewIds.gmContactInstraContainerBtn, ViewIds.gmContactWebContainerBtn)
            .map { id -> android.graphics.Rect().also { assertTrue(view(activity, id).getGlobalVisibleRect(it)) } }
        assertTrue(social.zipWithNext().none { (a, b) -> android.graphics.Rect.intersects(a, b) })
        click(activity, ViewIds.gmContactWebContainerBtn)
        val site = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to StaticFileStore.getMutual().externalLinks.webUrl, site.action to site.dataString)
        click(activity, ViewIds.gmContactBackContainerBtn)
        waitFor("the profile again") { current(activity)?.view?.findViewById<View>(ViewIds.contactUsButton)?.isShown == true }
        // the accessibility statement opens at the address the static file gives
        tap(current(activity)!!.requireView(), context.getString(R.string.profile_accessibility))
        val statement = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to StaticFileStore.getMutual().profileUrls.accessibilityPolicy, statement.action to statement.dataString)

        // the terms, from "Security and privacy": their back arrow and the phone's Back key return there, their X leaves for home
        tap(current(activity)!!.requireView(), context.getString(R.string.profile_security))
        fun openTerms() {
            tap(screen<SecurityFragment>(activity).requireView(), StaticFileStore.getMutual().screenText.settingsAndSecurityScreen.labels.terms)
            screen<ReadAgreementFragment>(activity)
        }
        openTerms()
        click(activity, ViewIds.back_button)
        openTerms()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.window.decorView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        openTerms()
        click(activity, ViewIds.exit_button)
        screen<HomeFragment>(activity)

        val settings = launch(FlowStep.SETTINGS)
        waitFor("the settings screen") { settings.screen?.view?.findViewById<View>(ViewIds.aboutRow) != null }
        touch(settings.screen!!.requireView().findViewById<View>(ViewIds.aboutRow))
        val about = settings.awaitScreen<AboutFragment>()
        assertTrue(texts(about.requireView()).any { it.startsWith(context.getString(R.string.version_title)) })
        touch(about.requireView().findViewById<View>(ViewIds.aboutBackButton))
        settings.awaitScreen<SettingsFragment>()
    }

    /** J73: a link opens the splash with it; an internal link opens its flow. */
    @Test
    fun linksOpenTheirFlows() {
        val link = Uri.parse("https://links.walletapp.example/app/request")
        val outer = Robolectric.buildActivity(ActivityDeepLink::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val splash = shadowOf(outer).nextStartedActivityForResult.intent
        assertEquals(ActivityPreSplash::class.java.name, splash.component!!.className)
        assertEquals(link, splash.data)

        val inner = Robolectric.buildActivity(InternalDeeplinkReceiverActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("bit-internal://links.walletapp.example/app/create-group"))).setup().get()
        waitFor("the link's flow") { inner.isFinishing }
        val started = shadowOf(inner).nextStartedActivity
        assertEquals(ActivityFlow::class.java.name, started.component!!.className)
        assertEquals(FlowStep.REQUEST_GROUP, started.getSerializableExtra("flowStep"))
    }

    /**
     * I67: the photo picked from the gallery is saved in the app's files and shown on the profile picture; then one
     * taken with the camera app, which writes it into the file the app hands it, replaces it.
     */
    @Test
    fun profilePhotoIsPickedSavedAndShown() {
        signUp("5556007", "135790")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val gallery = Intent(Intent.ACTION_PICK).setType("image/*")
        shadowOf(context.packageManager).addResolveInfoForIntent(gallery, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "gallery"; name = "Gallery" }
        })
        val photo = File(context.cacheDir, "photo.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        Gallery.path = photo.absolutePath

        val activity = openProfile()
        val picture = view(activity, R.id.profileImageView) as UserImageView
        touch((picture.getChildAt(picture.childCount - 1)))
        shadowOf(Looper.getMainLooper()).idle()
        fun photoDialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.full_user_image_dialog_gallery) != null }
        waitFor("the photo dialog") { photoDialog() != null }
        tap(photoDialog()!!.window!!.decorView, context.getString(R.string.full_user_image_dialog_gallery))
        shadowOf(Looper.getMainLooper()).idle()

        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery/1")))
        waitFor("the saved photo") { UserImageManager.getInstance().getImageUri(context)?.let { File(it.path!!).length() > 0 } == true }
        waitFor("the photo on the profile") { picture.findViewById<View>(R.id.profile_pic).visibility == View.VISIBLE }

        // "Take a photo": the device's camera app takes a red picture into the app's file
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        shadowOf(context.packageManager).addResolveInfoForIntent(camera, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "camera"; name = "Camera" }
        })
        touch((picture.getChildAt(picture.childCount - 1)))
        waitFor("the photo dialog") { photoDialog() != null }
        tap(photoDialog()!!.window!!.decorView, context.getString(R.string.full_user_image_dialog_camera))
        shadowOf(Looper.getMainLooper()).idle()
        val shot = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        context.contentResolver.openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null)
        fun shown() = ((picture.findViewById<android.widget.ImageView>(R.id.profile_pic).drawable as? BitmapDrawable)?.bitmap)?.let { it.getPixel(it.width / 2, it.height / 2) }
        waitFor("the photo taken, on the profile") { shown()?.let { Color.red(it) > 200 && Color.green(it) < 50 } == true }
        // and seen there: nothing lies over it
        val seen = drawn(picture)
        val pic = picture.findViewById<View>(R.id.profile_pic)
        val box = pic.parent as View
        assertTrue("the photo is seen", Color.red(seen.getPixel(box.left + pic.left + pic.width / 2, box.top + pic.top + pic.height / 2)) > 200)
    }

    /** The FAQ whose answers come without a children key, as leaves may, opens and shows an answer. */
    @Test
    fun faqWithAnswersWithoutChildrenOpens() {
        signUp("5556013", "135790")
        StaticFileStore.setFaqData(com.google.gson.Gson().fromJson("""{"faq": [{"type": 2, "content": "שליחת כסף", "children":
            [{"type": 2, "content": "כמה כסף אפשר להעביר ביום?", "children": [{"type": 2, "content": "עד 5,000 ₪ ביום."}]}]}]}""",
            com.valvinia.payments.paymentsapp.baseclasses.flows3.models.FAQData::class.java))
        val activity = openProfile()
        tap(current(activity)!!.requireView(), context.getString(R.string.q_and_a))
        val questions = screen<FaqFragment>(activity).requireView().findViewById<RecyclerView>(ViewIds.faqRecyclerView)
        tapRow(questions, "שליחת כסף")
        tapRow(questions, "כמה כסף אפשר להעביר ביום?")
        waitFor("the answer") { allViews(questions).any { it is TextView && it.isShown && it.text.startsWith("עד 5,000 ₪ ביום") } }
    }

    /** The gallery's media store as ACTION_PICK answers it: one image with its file path. */
    class Gallery : ContentProvider() {
        companion object { var path: String? = null }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION)).apply { addRow(arrayOf(path, 0)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * The lender's servers on this machine (the loans stand-in), with a bank customer to sign in:
         * one for the process, as the loans network layer's managers keep the address they are first given.
         */
        private val lender = MockWebServer().apply {
            dispatcher = LoansServer().apply { bankUsers.addUser("bankApp3Generation", 2, "party-7", "12", "600", "123456") }
            start()
        }
    }
}
