package com.valvinia.payments.paymentsapp

import android.os.Bundle
import android.Manifest
import android.app.Application
import android.provider.ContactsContract
import android.provider.Settings
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.termsofuse.TermsOfUseFragment
import com.valvinia.payments.paymentsapp.referencex.ReferenceXFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.OnboardingFragment
import com.valvinia.payments.paymentsapp.ui.activities.ActivityPreSplash
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.QrTransferStatusFragment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BaseFragmentStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitcomEventDetailsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ConsentDetailsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ConsentListFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GeneralSuccessFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GenerateQrFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.MarketPlaceWebFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SuccessFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ProfileActionsFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.SuccessFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.HomeViewModel
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.server.request.TransactionRequest
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.neema.intro2.NeemaIntroFragment
import com.valvinia.payments.paymentsapp.neema.recipients.NeemaRecipientsFragment
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.appupdate.FragmentUpdatePopupMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn
import java.time.Duration
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PaymentResultFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ScanQrFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.TransferDecision
import com.valvinia.payments.paymentsapp.entities.server.request.qr.CreateQRRequest
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.qr.AcceptQRRequest
import com.valvinia.payments.paymentsapp.entities.server.request.DummyRequest
import com.valvinia.payments.paymentsapp.entities.server.response.qr.GetQRStateResponse

/**
 * The home, history, QR, business-payment, consent, marketplace and partner jobs (JOBS.md B, D
 * and E) from the flow step or screen that the app starts them with, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PbizJobsTest : AppJobsTest(15_000, Duration.ofMillis(100)) {

    /** Reloads this user's agreement, as the app keeps it, and acts as them. */
    private fun actAs(phone: String): AgreementDetailsResponse {
        runBlocking { RestDataProvider().getAgreement("050", phone) }
        PaymentsApp.getInstance().onResult(StaticFileStore.getAgreementDetails().deviceId)
        return StaticFileStore.getAgreementDetails()
    }

    private fun addBankAccount(phone: String, pin: String) {
        addBankAccount(pin, 30, phone.takeLast(4).toInt())
        actAs(phone)
    }


    private fun transfer(from: AgreementDetailsResponse, toPhone: String, amount: Double, subject: String, pin: String) {
        ApiClientFactory.getExtendedClient().createTransaction(from.agreementSerialId, from.deviceId,
            TransactionRequest(from.agreementSerialId, from.deviceId, amount, 1, "050", toPhone, "Gil", "Levi", subject, pin, 1, 1)).execute()
    }

    private fun ActivityFlow.shows(text: String) = screen?.view?.let { v -> texts(v).any { it.contains(text) } } == true

    private fun ActivityFlow.waitToShow(vararg text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (!text.all { shows(it) } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue("${text.toList()} not on ${screen?.javaClass?.simpleName}: ${screen?.view?.let { texts(it) }}", text.all { shows(it) })
    }

    /**
     * B12: my history on home, newest first; a transfer's row opens its receipt with its reason, amount, and
     * the day and time it was made.
     */
    @Test
    fun historyRowOpensItsReceipt() {
        signUp("5556004", "135790", "Gil")
        val dana = signUp("5556003", "246810")
        transfer(dana, "5556004", 75.0, "books", "246810")
        Thread.sleep(1100)
        transfer(dana, "5556004", 30.0, "coffee", "246810")

        val flow = openHome()
        val list = current(flow)!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.historyList)
        waitFor("the history") { (list.adapter?.itemCount ?: 0) >= 3 && list.findViewHolderForAdapterPosition(2) != null }
        assertTrue(texts(list.findViewHolderForAdapterPosition(1)!!.itemView).contains("coffee"))
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertTrue(texts(row).contains("books"))
        touch(row.findViewById<View>(ViewIds.frameContainer))
        val receipt = screen<SuccessFragment>(flow)
        val now = java.time.LocalDateTime.now()
        waitFor("the receipt") { texts(receipt.requireView()).let { t -> t.any { it.contains("books") } && t.any { it.contains("75") } } }
        // each line reads on the phone's screen, with side room: the amount, date, time and reference on one line, the reason's words whole; the buttons under them
        val lines = allViews(receipt.requireView()).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() }
        val date = now.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yy"))
        val reference = lines.zipWithNext().single { it.first.text.toString() == context.getString(R.string.fragment_request_suc_ref_num) }.second
        listOf(lines.single { it.text.startsWith("₪75") }, lines.single { it.text.toString() == date },
            lines.single { it.text.matches(Regex("\\d{2}:\\d{2}")) }, reference).forEach { assertReads(it, sideRoom = true) }
        assertReads(lines.single { it.text.contains("books") }, oneLine = false, sideRoom = true)
        assertReadable(receipt.requireView())
        assertContrast(receipt.requireView().rootView)
        val buttons = allViews(receipt.requireView()).filter { it.id == R.id.activity_general_btn }
        fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        assertTrue("the buttons stand under the receipt", buttons.isNotEmpty() && buttons.all { top(it) >= top(reference) + reference.height })
        // Share hands on the receipt drawn as an image: its words on their ground, no pixel see-through
        tap(receipt.requireView(), "שיתוף")
        val shared = shadowOf(flow).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        val image = flow.contentResolver.openInputStream(shared.getParcelableExtra(android.content.Intent.EXTRA_STREAM)!!)!!.use { android.graphics.BitmapFactory.decodeStream(it) }
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        assertTrue("the shared receipt lies on its ground", pixels.all { android.graphics.Color.alpha(it) == 255 })
    }

    /**
     * B13: a paid business request's row in my history opens its reference with its rows and a close button;
     * a business with no logo shows the placeholder in its place.
     */
    @Test
    fun businessPaymentReferenceIsShown() {
        val dana = signUp("5556005", "246810")
        val event = backend.seedBusinessRequest(dana.agreementSerialId, "חנות הספרים", 64.0, "הזמנה 17").apply { remove("imageUrl") }
        val eventId = event.get("eventSerialId").asString
        val client = ApiClientFactory.getExtendedClient()
        val details = client.getBitcomRequestedMoneyDetails(dana.agreementSerialId, dana.deviceId, eventId).execute().body()!!
        runBlocking { RestDataProvider().approveOrDenyMoneyRequest(MoneyRequestApproveOrDenyRequest(details.requestSerialId, "246810", eventId)) }

        val home = openHome()
        val list = view(home, ViewIds.historyList) as RecyclerView
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).any { t -> t.contains("הזמנה 17") } }
        waitFor("the payment's row") { row() != null }
        touch(row()!!.findViewById<View>(ViewIds.frameContainer))
        val reference = screen<ReferenceXFragment>(home).requireView()
        waitFor("the reference") { texts(reference).let { shown -> listOf("הזמנה 17", "64", "בוצע").all { text -> shown.any { it.contains(text) } } } }
        assertTrue(allViews(reference).any { it is ImageView && it.isShown && it.drawable != null
            && shadowOf(it.drawable).createdFromResId == R.drawable.ic_bitcom_default })
        // the layout's back arrow and X, which this screen doesn't handle, don't show
        assertTrue(!reference.findViewById<View>(R.id.toolbarContainer).isShown)
        val close = reference.findViewById<View>(R.id.generic_approve_button)
        assertTrue(close.isShown)
        touch(close)
        waitFor("the reference closed") { current(home) is HomeFragment }
    }

    /**
     * D29: from home's QR-request button, the amount typed on the keypad and the reason: the screen shows the
     * generated code; the payer's phone reads it (the requester's screen shows it scanned) and pays it, and the
     * requester's screen follows it to the receipt.
     */
    @Test
    fun qrRequestIsGeneratedAndPaid() {
        signUp("5556007", "135790", "Gil")
        signUp("5556006", "246810")
        addBankAccount("5556006", "246810")
        val home = openHome()
        tapRow(view(home, ViewIds.dynamicButtonsRecycler) as RecyclerView, "בקשה בקוד")
        amountAndReason(home, "40", "coffee")
        screen<GenerateQrFragment>(home)
        var link: String? = null
        waitFor("the code on the screen") { link = decode(view(home, R.id.qr_image) as ImageView); link != null }
        // the close and new-request buttons stand in the bar the code shows only once the attempts are used up
        assertTrue("no close or new-request button by a fresh code", !view(home, R.id.qr_fragment_close_btn).isShown && !view(home, R.id.qr_fragment_create_new_request_btn).isShown)

        // The payer's phone reads the code's session, then pays it with their PIN.
        val gil = actAs("5556007")
        val client = ApiClientFactory.getExtendedClient()
        val request = client.getRequestFromQr(gil.agreementSerialId, gil.deviceId, Uri.parse(link).getQueryParameter("i")!!,
            DummyRequest()).execute().body()!!
        actAs("5556006")
        waitFor("the code scanned") { text(home, R.id.qr_main_title) == context.getString(R.string.qr_scanned_main_title) }
        actAs("5556007")
        client.acceptQrRequest(request.eventSerialId, AcceptQRRequest("135790")).execute()
        actAs("5556006")

        val receipt = screen<GeneralSuccessFragment>(home)
        waitFor("the receipt's reason") { texts(receipt.requireView()).any { it.contains("coffee") } }
        // the receipt scrolls: each row, its reference the last, reads whole; the coin and the bar's buttons show whole
        assertReceiptReads(receipt.requireView())
    }

    /** The text of the QR code an image shows, as a camera reads it, or null. */
    private fun decode(image: ImageView): String? {
        val bitmap = (image.drawable as? BitmapDrawable)?.bitmap ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return runCatching {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
                mapOf(DecodeHintType.PURE_BARCODE to true)).text
        }.getOrNull()
    }

    /**
     * D28: from home's scan button the payer's camera reads the requester's code: the PIN says what is paid, under the payment's
     * toolbar, whose X (home's scan asks for one) leaves for home; scanned again, the PIN is typed on the keypad, the transfer's
     * screen shows while it goes through, then home again; the requester is paid.
     */
    @Test
    fun qrCodeIsScannedAndPaid() {
        signUp("5556012", "246810")
        addBankAccount("5556012", "246810")
        val code = ApiClientFactory.getExtendedClient().createQrRequest(CreateQRRequest(1, "lunch",
            StaticFileStore.getAgreementDetails().defaultAccount.paymentMeanSerialId, null, 55.0)).execute().body()!!
        val gil = signUp("5556013", "1357", "Gil")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)

        val home = openHome()
        // what the PIN screen said each time it showed, and what the transfer's screen showed while the payment went through
        val about = ArrayList<String>()
        val shown = ArrayList<String>()
        home.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f is FragmentPinCode) f.requireView().findViewById<TextView>(R.id.fragment_pin_about).takeIf { it.isShown }?.let { about += it.text.toString() }
            }
            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) { if (f is QrTransferStatusFragment) shown += texts(f.requireView()) }
        }, true)
        fun scan() {
            tapRow(view(home, ViewIds.dynamicButtonsRecycler) as RecyclerView, "תשלום בסריקה")
            // The camera reads the code: the scanner view hands its text to the callback the screen set.
            val barcodeView = allViews(screen<ScanQrFragment>(home).requireView()).filterIsInstance<BarcodeView>().single()
            val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
            waitFor("the scanner to start") { callback.get(barcodeView) != null }
            (callback.get(barcodeView) as BarcodeCallback).barcodeResult(BarcodeResult(Result(code.linkAddress, null, null, BarcodeFormat.QR_CODE), null))
            screen<FragmentPinCode>(home)
        }
        scan()

        // the PIN screen says what is paid (the amount, to whom, for what) once the request is in, and nothing before
        waitFor("the request") { about.isNotEmpty() }
        assertEquals(listOf("₪55.00 to Dana Levi, for lunch"), about)
        click(home, R.id.flow_toolbar_cancel_button)
        waitFor("home") { current(home) is HomeFragment }
        scan()
        type(home, "1357")
        waitFor("home again") { current(home) is HomeFragment }
        assertTrue(shown.toString(), shown.contains("אנחנו מעבירים את הכסף"))
        val state = ApiClientFactory.getExtendedClient().getPayerQrState(gil.agreementSerialId, gil.deviceId, code.eventSerialId).execute().body()!!
        assertEquals(GetQRStateResponse.QRState.CREDIT_SUCCEEDED, state.statusCode)
        assertEquals("Dana", state.creditedCustomer.firstName)
    }

    /**
     * E31: a business payment request opened from its link (BIT_COM; with the routing's direct-debit orders off, as
     * the link's request branch needs) shows its details under the flow's toolbar (its title, back arrow and X), its
     * refuse control the size of its mark; it is approved on its screen and the keypad, and paid.
     */
    @Test
    fun businessRequestIsPaid() {
        val dana = signUp("5556014", "2468")
        addCard("2468", "5556014")
        val request = backend.seedBusinessRequest(dana.agreementSerialId, "חנות הספרים", 64.0, "הזמנה 18")
        // a business with no picture of its own: its image address comes empty
        request.addProperty("imageUrl", "")
        val event = request.get("eventSerialId").asString
        StaticFileStore.getFeaturesMap().ddMandate = false
        val activity = openLink("bitcom-info?i=$event&j=${request.get("orderNumber").asString}")
        // the details show once the request's answer is in, as the user waits for them
        val screen = activity.awaitScreen<BitcomEventDetailsFragment>()
        waitFor("the request's details") { texts(screen.requireView()).any { it.contains("הזמנה 18") } }
        show(activity, "business request")
        val details = texts(screen.requireView())
        assertTrue(details.toString(), listOf("חנות הספרים", "הזמנה 18", "64").all { text -> details.any { it.contains(text) } } && details.none { it.contains("null") })
        assertTrue(view(activity, R.id.flow_toolbar_header).isShown)
        assertEquals(context.getString(R.string.flow_transfer_title), text(activity, R.id.flow_toolbar_header))
        assertTrue(listOf(R.id.flow_toolbar_back_button, R.id.flow_toolbar_cancel_button).all { showsItsMark(view(activity, it)) })
        assertTrue(showsItsMark(view(activity, ViewIds.refuseRequestButton), itsSize = true))
        assertTrue("the default picture in its place", showsItsMark(view(activity, ViewIds.partnerImage)))
        click(activity, ViewIds.acceptTransferButton)
        screen<FragmentPinCode>(activity)
        type(activity, "2468")
        screen<PaymentResultFragment>(activity)
        waitFor("the request paid") {
            ApiClientFactory.getExtendedClient().getBitcomRequestedMoneyDetails(dana.agreementSerialId, dana.deviceId, event)
                .execute().body()!!.requestStatusDescription == "בוצע"
        }
    }

    /**
     * E37: a business's consent request, opened from its link (BIT_COM with the consent's k, APPROVE_PAYMENT_CONSENT;
     * with the routing's direct-debit orders off, as the link's consent branch needs), shows its title, is approved
     * on its screen and the keypad; the receipt names the partner, the day and the time; the server holds it approved.
     */
    @Test
    fun consentIsApproved() {
        val dana = signUp("5556008", "2468")
        addCard("2468", "5556008")
        val consent = backend.seedConsent(dana.agreementSerialId, "מועדון הספר", 500.0).get("consentSerialId").asString
        StaticFileStore.getFeaturesMap().ddMandate = false
        val activity = openLink("bitcom-info?k=$consent")
        val details = activity.awaitScreen<ConsentDetailsFragment>()
        waitFor("the consent's details") { texts(details.requireView()).any { it.contains("מועדון הספר") } }
        show(activity, "consent")
        assertTrue(texts(details.requireView()).none { it.contains("null") })
        // its toolbar's back arrow and X show their marks, and its reject control its mark, at the mark's size
        assertTrue(listOf(ViewIds.simple_toolbar_view_back_button, ViewIds.simple_toolbar_view_cancel_button).all { showsItsMark(view(activity, it)) })
        assertTrue(showsItsMark(view(activity, ViewIds.rejectButton), itsSize = true))
        // the business's logo shows as a picture, not a control; each control shown does something; its texts stand whole with side room
        showsNoDeadControl(details.requireView())
        allViews(details.requireView()).filter { it is TextView && it.isShown && it.text.isNotBlank() }.forEach { assertReads(it, oneLine = false, sideRoom = true) }
        waitFor("the consent's picture") { showsItsMark(view(activity, ViewIds.consentImageButton)) }
        click(activity, ViewIds.approveButton)
        activity.awaitScreen<FragmentPinCode>()
        type(activity, "2468")
        val receipt = texts(activity.awaitScreen<GeneralSuccessFragment>().requireView())
        val today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yy"))
        assertTrue(receipt.toString(), receipt.contains("מועדון הספר") && receipt.contains(today) && receipt.any { it.matches(Regex("\\d\\d:\\d\\d")) })
        val stored = ApiClientFactory.getExtendedClient().getConsentDetails(dana.agreementSerialId, dana.deviceId, consent).execute().body()!!
        assertEquals(ConsentDetailsFragment.ApprovalAction.APPROVE.code, stored.consentStatusCode)
    }

    /**
     * E38: the consents list opened from the profile screen (ProfileActionsFlow, CONSENTS) shows my consents, each with its
     * date; a row's action opens that consent's cancel dialog, naming it; cancelled there with the PIN, one and then
     * another leave the list and the server; the list's back arrow returns to the profile.
     */
    @Test
    fun consentsAreListedFromTheProfile() {
        val dana = signUp("5556009", "2468")
        addBankAccount("5556009", "2468")
        backend.seedConsent(dana.agreementSerialId, "מועדון הספר", 500.0)
        backend.seedConsent(dana.agreementSerialId, "חדר כושר", 150.0)
        backend.seedConsent(dana.agreementSerialId, "בריכה", 90.0)
        val consents = ApiClientFactory.getExtendedClient().getConsentsList(dana.agreementSerialId, dana.deviceId).execute().body()!!
        val activity = launch(FlowStep.PROFILE, Bundle())
        activity.awaitScreen<BaseFragmentStep>().submitResult(NavigationAction.CONTINUE, ProfileActionsFlow.ProfileActionsDataModel(
            ProfileActionsFlow.ProfileAction.CONSENTS, Bundle().apply { putParcelable("consentsList", consents) }))
        activity.awaitScreen<ConsentListFragment>()
        activity.waitToShow("מועדון הספר", "חדר כושר")
        val row = (view(activity, ViewIds.consentsContainer) as android.view.ViewGroup).getChildAt(0)
        val today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yy"))
        assertTrue(texts(row).toString(), texts(row).containsAll(listOf("מועדון הספר", context.getString(R.string.consent_date) + " " + today)))
        val action = row.findViewById<View>(ViewIds.consentActionButton)
        assertTrue("the row shows its action's mark", showsItsMark(action))
        touch(action)
        waitFor("the consent's dialog") { texts(topWindow()).any { it.contains("מועדון הספר") } && topWindow() !== row.rootView }
        tapInDialog(context.getString(R.string.delete_consent_dialog_message_button_decline))
        for ((name, next) in listOf("מועדון הספר" to "חדר כושר", "חדר כושר" to "בריכה")) {
            val first = (view(activity, ViewIds.consentsContainer) as android.view.ViewGroup).getChildAt(0)
            touch(first.findViewById<View>(ViewIds.consentActionButton))
            waitFor("$name's dialog") { texts(topWindow()).any { it.contains(name) } && topWindow() !== first.rootView }
            tapInDialog(context.getString(R.string.delete_consent_dialog_message_button_confirm))
            activity.awaitScreen<FragmentPinCode>()
            type(activity, "2468")
            activity.awaitScreen<ConsentListFragment>()
            activity.waitToShow(next)
            assertTrue("$name left the list", !activity.shows(name))
        }
        assertEquals(listOf("בריכה"), ApiClientFactory.getExtendedClient().getConsentsList(dana.agreementSerialId, dana.deviceId).execute().body()!!.consentsList!!.map { it.clientBusinessName })
        val back = view(activity, ViewIds.consentsBackButton)
        assertTrue("the list shows its back arrow", showsItsMark(back))
        touch(back)
        activity.awaitScreen<BaseFragmentStep>()
    }

    /** E41: home's gift-card button opens the partner's page, at the address the routing names, in the web screen; its X leaves it for home. */
    @Test
    fun marketplacePageIsOpened() {
        signUp("5556010", "246810")
        val home = openHome()
        tapRow(view(home, ViewIds.dynamicButtonsRecycler) as RecyclerView, "שוברי מתנה")
        val web = allViews(screen<MarketPlaceWebFragment>(home).requireView()).filterIsInstance<WebView>().single()
        val page = testBackend.server.url("/portalserver/mobile/bit/data/marketplace.html").toString()
        waitFor("the page, not ${shadowOf(web).lastLoadedUrl}") { shadowOf(web).lastLoadedUrl == page }
        // the loading notice lies on top while the page loads, its words on a ground of their own
        val notice = topWindow()
        assertTrue("the notice, not ${texts(notice)}", texts(notice).contains("מעבירים אותך ל-שוברי מתנה"))
        assertReadable(notice)
        // Robolectric's WebView has no engine: the page's load ends as a phone's WebView reports it, and the loading notice goes
        shadowOf(web).webViewClient.onPageFinished(web, page)
        val x = view(home, R.id.cancel_button)
        assertTrue("the page shows its X", x.isShown && x.getGlobalVisibleRect(android.graphics.Rect()) && (x as android.widget.ImageView).drawable != null)
        touch(x)
        tapInDialog(context.getString(R.string.marketing_close))
        waitFor("home again") { current(home) is HomeFragment }
    }

    /**
     * E42: the start loads my registration with the partner; home's partner button then opens its intro, whose
     * continue shows the partner's terms (its file, loaded by the start) and their full text in a sheet, or my
     * recipients once registered.
     */
    @Test
    fun partnerButtonOpensItsIntroOrMyRecipients() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "e42e42e42e42e42e")
        val dana = signUp("5556011", "246810")
        // her terms approved and her questionnaire answered, as the sign-up's screens leave her
        ApiClientFactory.getExtendedClient().updateLegalAgreement(dana.agreementSerialId, dana.deviceId, DummyRequest()).execute()
        runBlocking { ApiClientFactory.getMainClient().registerUser("246810", UserDetailsResponse()) }

        var home = startApp()
        tapRow(view(home, ViewIds.dynamicButtonsRecycler) as RecyclerView, "העברה לחו\"ל")
        touch(home.awaitScreen<NeemaIntroFragment>().requireView().findViewById<View>(ViewIds.continueButton))
        // the partner's terms, read down to their last point
        (home.awaitScreen<TermsOfUseFragment>().requireView().findViewById<RecyclerView>(ViewIds.termsRecyclerView)).scrollToPosition(6)
        home.waitToShow("אפשר לבטל את ההרשמה בכל עת")
        // their full text opens in a sheet that shows no control that does nothing (the phone's Back closes it)
        touch(home.awaitScreen<TermsOfUseFragment>().requireView().findViewById<View>(ViewIds.showTermsButton))
        fun sheet() = home.supportFragmentManager.findFragmentByTag("WebViewBottomSheet")?.view
        waitFor("the full terms") { sheet()?.findViewById<View>(R.id.webView)?.isShown == true }
        showsNoDeadControl(sheet()!!)

        backend.seedNeemaRecipient(dana.agreementSerialId, "Maria", "Santos", "639171234567")
        home = startApp()
        tapRow(view(home, ViewIds.dynamicButtonsRecycler) as RecyclerView, "העברה לחו\"ל")
        home.awaitScreen<NeemaRecipientsFragment>()
        home.waitToShow("Maria Santos")
        // her list, its plus and its X read on their ground; the X leaves for home
        touch(allViews(view(home, ViewIds.addRecipientButton)).first { it is ImageView })
        click(home, R.id.closeButton)
        waitFor("home") { current(home) is HomeFragment }
    }

    /** The app started from the launcher, installed from the store, as a new process (nothing kept in memory), on to home. */
    private fun startApp(): ActivityFlow {
        StaticFileStore.setAgreementDetails(null)
        StaticFileStore.setOnBoardingStatus(null)
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(StartTest.DeviceContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.android.vending", "com.android.vending")
        while (shadowOf(context as Application).nextStartedActivity != null) continue
        Robolectric.buildActivity(ActivityPreSplash::class.java).setup()
        val flow = Robolectric.buildActivity(ActivityFlow::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        // a device that never showed the intro shows it first: she skips it
        waitFor("the intro or home") { current(flow) is OnboardingFragment || current(flow) is HomeFragment }
        if (current(flow) is OnboardingFragment) touch(flow.findViewById(R.id.skip_btn))
        waitFor("home") { current(flow) is HomeFragment }
        return flow
    }

    /**
     * B14: home offers the store's newer version in its popup: "Update" opens the app's store page and
     * closes the popup; the next newer version offered, "Later" only closes it.
     */
    @Test
    @Config(shadows = [StoreWithAnUpdate::class], instrumentedPackages = ["com.google.android.play.core.appupdate"])
    fun updatePopupOpensTheStore() {
        signUp("5556012", "246810")
        StaticFileStore.getFeaturesMap().showAppUpdate = true
        for ((version, button) in listOf(600 to R.id.btnUpdate, 700 to R.id.btnLater)) {
            StoreWithAnUpdate.version = version
            val home = openHome()
            waitFor("the popup") { home.supportFragmentManager.fragments.any { it.isResumed && it.view?.findViewById<View>(button) != null } }
            touch(home.findViewById<View>(button))
            val started = shadowOf(home).nextStartedActivity
            if (button == R.id.btnUpdate) assertEquals("https://play.google.com/store/apps/details?id=" + context.packageName, started.dataString)
            else assertEquals(null, started)
            assertEquals(version, context.getSharedPreferences("availableVersionKey", 0).getInt("availableVersionKey", 0))
            waitFor("the popup closed") { home.findViewById<View>(button) == null }
            home.finish()
        }
    }

    /** The store on this device: it offers the app's version [version] (Play Core's own fake manager). */
    @org.robolectric.annotation.Implements(com.google.android.play.core.appupdate.AppUpdateManagerFactory::class)
    class StoreWithAnUpdate {
        companion object {
            var version = 0

            @JvmStatic
            @org.robolectric.annotation.Implementation
            fun create(context: android.content.Context): com.google.android.play.core.appupdate.AppUpdateManager =
                com.google.android.play.core.appupdate.testing.FakeAppUpdateManager(context).apply { setUpdateAvailable(version) }
        }
    }
}
