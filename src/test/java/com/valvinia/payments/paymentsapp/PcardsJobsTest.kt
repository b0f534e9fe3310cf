package com.valvinia.payments.paymentsapp

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.Switch
import android.nfc.cardemulation.CardEmulation
import fr.welvivik.sdk.nfc.NfcHceManager
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCardEmulation
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BaseFragmentStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.EditBankAccountFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ProfileActionsFlow
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import app.provider3.AppConfig
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlowConfigChanges
import com.valvinia.payments.paymentsapp.errors3.TapAndPayErrorFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SuccessFragment
import com.valvinia.payments.paymentsapp.entities.app.model.HomeScreenAdapterCollection.ItemType
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentSetCreditCardDetailsX
import com.valvinia.payments.paymentsapp.creditcards.settings.CreditCardsSettingsFragment
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import android.view.View
import android.nfc.cardemulation.HostApduService
import fr.welvivik.exposed.WelvivikHostApduService
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitCardMarketingFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitcardInfoFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BitcardLoadingFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.CalWebViewFragment
import android.view.ViewGroup
import android.webkit.WebView
import app.lib.ui.Ids
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.CalSecretCodeFragment
import org.robolectric.shadows.ShadowDialog
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BlockBitcardWhatHappenedFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BlockBitcardWhereFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BlockBitcardWhenFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ProperDisclosureFragment
import com.valvinia.payments.paymentsapp.bitcard.expenses.BitcardExpensesFragment
import java.time.YearMonth
import android.widget.TextView
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ColorfulDialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.AddCreditCard2WalletBody
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.PasswordAndTokenBody
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.WalletHowToPayFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FaqFragment
import com.valvinia.payments.paymentsapp.errors3.WalletDetailsFragment
import com.valvinia.payments.paymentsapp.errors3.WalletSettingsFragment
import com.valvinia.payments.paymentsapp.errors3.WalletInstructionFragment
import com.valvinia.payments.paymentsapp.errors3.WalletOtpFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.wallet.fragments.TapStatusFragment
import com.valvinia.payments.paymentsapp.wallet.managers.WalletCallback
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.services.HceTransactionEventBus
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.wallet.WalletServer

/**
 * The card and phone-wallet jobs (JOBS.md F, G 59), against the backend and wallet server stand-ins: each opened
 * where a user opens it (home as it opens, home's my-card button, the profile's card row and wallet button, the card
 * manager's rows and options, a terminal's tap) and its screens driven through their views; G 59 is handed to the
 * profile (no control of the app opens it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PcardsJobsTest : AppJobsTest() {
    companion object {
        /** Retrofit posts the wallet SDK's callbacks to the main looper, as on a device, only on its Android platform. */
        @BeforeClass
        @JvmStatic
        fun androidRetrofitPlatform() {
            System.setProperty("java.vm.name", "Dalvik")
        }
    }

    private val walletServer = WalletServer()
    private val walletWeb = MockWebServer()

    @Before
    fun startStandIns() {
        walletWeb.dispatcher = walletServer
        walletWeb.start()
        System.setProperty(AppConfig.SERVER_URL, walletWeb.url("/").toString())
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
        app.expiry.Config(null, null, null, null).install()
    }

    @After
    fun stopStandIns() {
        System.clearProperty(AppConfig.SERVER_URL)
        walletWeb.shutdown()
    }

    /** The user's phone wallet provisioned and opened once, as the wallet steps leave it. */
    private fun openWallet(agreement: String) {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        var ready = false
        val manager = WalletManager(context, owner.lifecycle, object : WalletCallback {
            override fun onStateChanged(result: EligibilityResult, walletData: Any?) {}
            override fun onPaymentResult(paymentResult: fr.welvivik.sdk.authentication.PinState?, errorCode: fr.welvivik.sdk.SdkError?, walletData: Any?) {}
            override fun onAccountLoaded(wallet: fr.welvivik.sdk.Wallet?, walletData: Any?) { ready = true }
        })
        manager.userId = agreement
        manager.registerLifecycleObserver()
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        waitFor("the phone wallet") { ready }
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    /**
     * F43: a card added from the profile's card row (from home): the card manager's empty card, the PIN, the note read and confirmed, the
     * card's number typed on the card page (a number it refuses first: the page comes back); the wallet is offered for it (closed for now), and the card manager
     * shows the card by its last digits.
     */
    @Test
    fun creditCardIsAddedFromTheProfile() {
        signUp("5553013", "1357")
        val flow = openProfile()
        touch((view(flow, ViewIds.creditCardContainer) as ViewGroup).getChildAt(0))
        val manager = screen<CreditCardsSettingsFragment>(flow)
        waitFor("the empty card") { allViews(manager.requireView()).any { it.id == R.id.background && it.hasOnClickListeners() } }
        tap(allViews(manager.requireView()).first { it.id == R.id.background && it.hasOnClickListeners() }, context.getString(R.string.add_card))
        screen<FragmentPinCode>(flow)
        type(flow, "1357")
        // a new card holder's first card: the note on adding a card, read and confirmed
        val note = context.getString(R.string.full_credit_card_dialog_text)
        waitFor("the note", 10_000, java.time.Duration.ofMillis(50)) { ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView).contains(note) } }
        tapInDialog(context.getString(R.string.full_credit_card_dialog_confirm))
        screen<FragmentSetCreditCardDetailsX>(flow)
        assertEquals(context.getString(R.string.add_credit_card_title), text(flow, R.id.toolbar_header))

        // a number the card page refuses first, then the card
        typeCard(flow, "4580222233334444&expiry=0930", refused = "4580")
        // the card is one the phone wallet takes: it is offered, and the user leaves that for later
        screen<WalletInstructionFragment>(flow)
        click(flow, ViewIds.closeButton)
        waitFor("the card by its last digits", 15_000, java.time.Duration.ofMillis(50)) { current(flow)?.view?.let { v -> texts(v).any { it.contains("4444") } } == true }
    }

    /**
     * F45: a credit card deleted from the card manager (the profile's card row): its delete option, the confirmation,
     * the PIN on the keypad; the card manager then offers an empty card, and the agreement no longer lists it. The card
     * manager's back arrow (its toolbar) returns to the profile.
     */
    @Test
    fun creditCardIsDeleted() {
        signUp("5553001", "1357")
        addCard("1357", "5553001")

        val flow = openCardManager()
        tapAction(flow, context.getString(R.string.delete_card))
        tapInDialog(context.getString(R.string.base_dialog_buttons_remove_credit_card))
        screen<FragmentPinCode>(flow)
        type(flow, "1357")
        // Debug builds then ask twice, the second time after two seconds.
        pressDialogButton()
        pressDialogButton()
        waitFor("the empty card", 15_000, java.time.Duration.ofMillis(50)) {
            current(flow) is CreditCardsSettingsFragment && allViews(current(flow)!!.requireView()).any { it.id == R.id.background && it.hasOnClickListeners() }
        }
        assertTrue(StaticFileStore.getAgreementDetails().creditCards.isEmpty())
        // the card manager's back arrow leads back to the profile
        click(flow, R.id.back_button)
        waitFor("the profile") { current(flow) is BaseFragmentStep }
    }

    /**
     * F46 and F47: the card manager (the profile's card row) shows both cards; swiped to the second, its rows show no
     * control that does nothing, and its default option and the PIN on the keypad make it the default, and the manager
     * marks it so.
     */
    @Test
    fun cardManagerMakesAnotherCardTheDefault() {
        signUp("5553002", "2468")
        val first = addCard("2468", "5553002")
        val second = addCard("2468", "5553002", "4580000000005678")

        val flow = openCardManager()
        assertEquals(context.getString(R.string.credit_card_settings), text(flow, R.id.toolbar_header))
        val pager = view(flow, R.id.cardsViewPager) as ViewPager2
        waitFor("both cards") { pager.adapter?.itemCount == 2 }
        pager.currentItem = 1
        idle()
        // the first card lies beside the shown one, not over it
        fun card(at: Int) = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.cardLastFourDigits)
            .let { v -> IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        assertFalse(android.graphics.Rect.intersects(card(0), card(1)))
        tapAction(flow, context.getString(R.string.btn_switch_default), press = false)
        showsNoDeadControl(view(flow, R.id.actionsContainer))
        tapAction(flow, context.getString(R.string.btn_switch_default))
        screen<FragmentPinCode>(flow)
        // the flow's toolbar says what the PIN is for
        toolbarSays(flow, R.string.switch_card)
        type(flow, "2468")
        // Debug builds then ask twice (the switch's connection test), as after a deletion.
        pressDialogButton()
        pressDialogButton()
        // back on the card list, the second card (5678) carries the default mark, one that shows
        fun marked(digits: String) = current(flow) is CreditCardsSettingsFragment && allViews(current(flow)!!.requireView()).any { card ->
            card.findViewById<TextView>(R.id.cardLastFourDigits)?.text?.toString() == digits &&
                card.findViewById<View>(R.id.mainCardBadge)?.let { it.isShown && it.height > 0 } == true }
        waitFor("the card list marking the second card", 15_000, java.time.Duration.ofMillis(50)) { marked("5678") }
        assertFalse(marked("1234"))
        assertEquals(second, StaticFileStore.getAgreementDetails().creditCards.single { it.isDefaultInformationTypeSwitch }.paymentMeanSerialId)
        assertTrue(StaticFileStore.getAgreementDetails().creditCards.none { it.paymentMeanSerialId == first && it.isDefaultInformationTypeSwitch })
    }

    /**
     * F52: the profile's wallet button, with no wallet yet, suggests it for the user's card (SUGGEST_WALLET): the
     * instructions' button, the PIN on the keypad; the card needs a code: the code screen names the phone it was sent
     * to, and takes it on its keypad, with no dialog left over it (the code the screen builds from its keys is a hidden
     * format string, so it goes no further: README).
     */
    @Test
    fun cardIsPutIntoThePhoneWalletFromTheSuggestion() {
        val agreement = signUp("5553003", "1122").agreementSerialId
        addCard("1122", "5553003")
        walletServer.issueCard(agreement, "5412751234561234", "0929", "Gold", "0505553003")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)

        val flow = openProfile()
        click(flow, ViewIds.walletSettingsButton)
        screen<WalletInstructionFragment>(flow)
        click(flow, ViewIds.addCardButton)
        screen<FragmentPinCode>(flow)
        toolbarSays(flow, R.string.wallet)
        type(flow, "1122")
        screen<WalletOtpFragment>(flow)
        toolbarSays(flow, R.string.wallet)
        // Debug builds ask before the wallet is reached.
        pressDialogButton()
        val walletId = AppConfig(context).walletId
        val card = AppConfig(context).call("GET", "/wallets/$walletId", null).getJSONArray("cards").getJSONObject(0).getString("cardId")
        // the loader goes once the code is sent, as a user waits for it
        waitFor("the code sent") { walletServer.sentCode(card) != null && topWindow() === view(flow, ViewIds.otp_keyboard).rootView }
        assertTrue(text(flow, ViewIds.otp_info_text).endsWith("XXXXXX3003"))
        // the card offers its code by SMS alone: no customer service to call shows
        assertFalse(view(flow, ViewIds.customer_service_button).isShown)
        type(flow, walletServer.sentCode(card)!!)

        runBlocking { RestDataProvider().getAgreement("050", "5553003") }
        assertEquals(walletId, StaticFileStore.getAgreementDetails().walletId)
    }

    /** F52: the card's code can't be sent (the wallet's server is unavailable): the wallet's monitoring log names the network as the cause. */
    @Test
    fun walletCodeNotSentIsLoggedWithItsCause() {
        val agreement = signUp("5553007", "1122").agreementSerialId
        addCard("1122", "5553007")
        walletServer.issueCard(agreement, "5412751234561234", "0929", "Gold", "0505553007")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        walletWeb.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = if (request.path!!.endsWith("/activation-code"))
                okhttp3.mockwebserver.MockResponse().setResponseCode(503) else walletServer.dispatch(request)
        }
        val logs = java.util.concurrent.CopyOnWriteArrayList<org.json.JSONObject>()
        testBackend.server.setDispatcher(object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest): okhttp3.mockwebserver.MockResponse {
                if (request.path!!.endsWith("bit-tracking/activity")) logs += org.json.JSONObject(request.body.clone().readUtf8())
                return backend.dispatch(request)
            }
        })

        val flow = openProfile()
        click(flow, ViewIds.walletSettingsButton)
        screen<WalletInstructionFragment>(flow)
        click(flow, ViewIds.addCardButton)
        screen<FragmentPinCode>(flow)
        type(flow, "1122")
        screen<WalletOtpFragment>(flow)
        pressDialogButton()
        // 8, 500: the code's sending failed
        fun failed(log: org.json.JSONObject) = log.getInt("serviceId") == 8 && log.getInt("errorCode") == 500
        waitFor("the failure logged") { logs.any(::failed) }
        assertEquals("רשת לא זמינה", logs.first(::failed).getString("errorDescription"))
    }

    /**
     * F52: the wallet offered for a first card added from the card manager (the profile's card row): the PIN, the note,
     * the card typed on the card page; the offer taken puts that card into the phone wallet (its details), and a second
     * card added then is not offered the wallet again: the card manager shows both.
     */
    @Test
    fun walletOfferedForAFirstCardTakesIt() {
        val agreement = signUp("5553014", "1414").agreementSerialId
        walletServer.issueCard(agreement, "5412751234564321", "0929", "Gold")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ShadowCardEmulation.setDefaultServiceForCategory(NfcHceManager.getHceServiceComponent(context), CardEmulation.CATEGORY_PAYMENT)

        val flow = openCardManager()
        fun emptyCard() = allViews(current(flow)!!.requireView()).firstOrNull { it.id == R.id.background && it.hasOnClickListeners() }
        waitFor("the empty card") { emptyCard() != null }
        tap(emptyCard()!!, context.getString(R.string.add_card))
        screen<FragmentPinCode>(flow)
        type(flow, "1414")
        fun note() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.full_credit_card_dialog_confirm) != null }
        waitFor("the note", 10_000, java.time.Duration.ofMillis(50)) { note() != null }
        touch(note()!!.findViewById<View>(R.id.full_credit_card_dialog_confirm))
        typeCard(flow, "4580222233334444")
        screen<WalletInstructionFragment>(flow)
        click(flow, ViewIds.addCardButton)
        screen<WalletDetailsFragment>(flow)
        assertEquals("4321", text(flow, ViewIds.card_digits_text))
        // the wallet flow's toolbar shows its title over the card's details
        toolbarSays(flow, R.string.wallet)
        click(flow, ViewIds.action_button)

        screen<CreditCardsSettingsFragment>(flow)
        tapAction(flow, context.getString(R.string.add_card))
        screen<FragmentPinCode>(flow)
        type(flow, "1414")
        typeCard(flow, "4580000000005678")
        screen<CreditCardsSettingsFragment>(flow)
        waitFor("both cards") { (view(flow, R.id.cardsViewPager) as ViewPager2).adapter?.itemCount == 2 }
    }

    /**
     * The card page (after the debug build's notice), started in its WebView as a device's would: it shows, with no
     * loader over it; its form sent with the card's number starts its answer, which goes on to the completion page
     * (Robolectric's WebView shows no HTML, so the test sends the form and hands the page's moves to its client).
     * A number the page refuses, sent first, goes back to the card page, shown again with no loader over it.
     */
    private fun typeCard(flow: ActivityFlow, number: String, refused: String? = null) {
        val details = screen<FragmentSetCreditCardDetailsX>(flow)
        pressDialogButton()
        val web = details.requireView().findViewById<WebView>(R.id.credit_card_data)
        waitFor("the card page") { shadowOf(web).lastLoadedUrl != null }
        val page = shadowOf(web).lastLoadedUrl!!
        fun send(number: String) {
            val answer = sendCardForm(page, number).use { it.body()!!.string() }
            shadowOf(web).webViewClient.onPageStarted(web, page.replace("PerformTransaction", "ProcessCreditCard"), null)
            // the page goes on where its answer says, if anywhere
            Regex("url=([^\"]+)").find(answer)?.let { shadowOf(web).webViewClient.onPageStarted(web, it.groupValues[1], null) }
        }
        fun shown() = waitFor("the card page shown, with no loader over it", 10_000, java.time.Duration.ofMillis(50)) { web.alpha == 1f && web.isShown && topWindow() === web.rootView }
        shadowOf(web).webViewClient.onPageStarted(web, page, null)
        shown()
        refused?.let { send(it); shown() }
        send(number)
        pressDialogButton()
    }

    /**
     * F53: a terminal's tap opens the tap screen (the phone's card service starts the app's TAP_AND_PAY); one the terminal
     * leaves right after selecting the payment applications shows the failure (no spinner over it), and the user closes it
     * (from the recent apps). The next tap opens its own screen: the wallet
     * connects and the payment's decision shows the done screen with the card, which then closes. The next tap opens a
     * new screen that waits for its own payment, not the last one, and shows the terminal leaving before it (no spinner left over it).
     */
    @Test
    fun terminalTapsOpenTheTapScreen() {
        val agreement = signUp("5553004", "101010").agreementSerialId
        walletServer.issueCard(agreement, "5412751234567777", "0130", "Blue")
        openWallet(agreement)
        val terminal = Robolectric.setupService(WelvivikHostApduService::class.java)

        val left = tap(terminal)
        waitFor("the tap screen listening") { HceTransactionEventBus.instance.hasObservers() }
        terminal.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)
        left.get().awaitScreen<TapAndPayErrorFragment>()
        nothingOver(left.get())
        left.pause().stop().destroy()

        val first = tap(terminal).get()
        payment.forEach { send(terminal, it) }
        terminal.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)
        first.awaitScreen<TapStatusFragment>()
        assertEquals("7777", text(first, R.id.cardLastFourDigits))
        // the card's picture shows at a card's size, not cropped to a strip across the screen
        val picture = view(first, R.id.creditCardImage)
        assertTrue("the card's picture is ${picture.width}x${picture.height} px", showsItsMark(picture) && picture.height * 2 >= picture.width)
        assertEquals(context.getString(R.string.wallet_tap_and_pay_toolbar_title), text(first, ViewIds.toolbarTitle))
        waitFor("the tap screen closed") { first.isFinishing }

        val second = tap(terminal).get()
        waitFor("the tap screen listening") { HceTransactionEventBus.instance.hasObservers() }
        payment.take(2).forEach { send(terminal, it) }
        terminal.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)
        second.awaitScreen<TapAndPayErrorFragment>()
        assertEquals(context.getString(TapAndPayErrorFragment.WalletErrorType.WALLET_UNDEFINED_ERROR.titleRes), text(second, ViewIds.errorTitle))
        nothingOver(second)
    }

    /** The screen shows with no dialog left over it (the shared spinner a job showed). */
    private fun nothingOver(activity: android.app.Activity) =
        waitFor("no dialog over the screen", 2_000, java.time.Duration.ofMillis(50)) { ShadowDialog.getShownDialogs().none { d ->
            d.isShowing && activity in generateSequence(d.context) { (it as? android.content.ContextWrapper)?.baseContext } } }

    /**
     * F56: home after two tap payments (the wallet's transaction list) shows them in its tap history: the newest with the
     * card that paid, the earlier in its own row under it;
     * also when an earlier home of the same process has shown past its wait for the wallet. Its row opens its receipt.
     */
    @Test
    fun homeShowsTheTapPayments() {
        val agreement = signUp("5553013", "121212").agreementSerialId
        walletServer.issueCard(agreement, "5412751234568888", "0130", "Blue")
        openWallet(agreement)
        openHome()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        val terminal = Robolectric.setupService(WelvivikHostApduService::class.java)
        // an earlier payment of 12.75, then the one of 42.50
        for (paid in listOf(payment.dropLast(1) + payment.last().replace("000000004250", "000000001275"), payment)) {
            (listOf(ppse) + paid).forEach { send(terminal, it) }
            terminal.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)
        }

        val home = openHome()
        val list = home.awaitScreen<HomeFragment>().requireView().findViewById<RecyclerView>(ViewIds.historyList)
        waitFor("the tap history") { list.adapter?.let { a -> (0 until a.itemCount).any { ItemType.typeOf(a.getItemViewType(it)) == ItemType.HCE_TAP_TRANSACTION } } == true }
        val row = (0 until list.adapter!!.itemCount).first { ItemType.typeOf(list.adapter!!.getItemViewType(it)) == ItemType.HCE_TAP_TRANSACTION }
        list.scrollToPosition(row)
        waitFor("its row") { list.findViewHolderForAdapterPosition(row) != null }
        val shown = texts(list.findViewHolderForAdapterPosition(row)!!.itemView)
        assertTrue(shown.toString(), shown.any { it.contains("42.5") } && shown.contains("8888"))
        val earlier = allViews(list.findViewHolderForAdapterPosition(row)!!.itemView).first { it.id == R.id.expandableContentLayout }
        assertTrue(texts(earlier).toString(), allViews(earlier).any { it is TextView && it.isShown && it.width > 0 && it.height > 0 && it.text.contains("12.75") })
        assertTrue("no blank strips", allViews(earlier).none { it is TextView && it.isShown && it.text.isBlank() && it.width > 0 && it.height > 0 })
        touch(allViews(list.findViewHolderForAdapterPosition(row)!!.itemView).first { it is TextView && it.isShown && it.text.contains("42.5") })
        assertTrue(texts(screen<SuccessFragment>(home).requireView()).contains("8888"))
    }

    /** A terminal's SELECT of the payment applications (PPSE), then of the card's application, GET PROCESSING OPTIONS and GENERATE AC for 42.50 today. */
    private val ppse = "00A404000E325041592E5359532E444446303100"
    private val payment = listOf("00A4040007A000000004101000", "80A8000002830000",
        "80AE80001D" + "000000004250" + "000000000000" + "0376" + "0000000000" + "0376" + java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd")) + "00" + "11223344" + "00")

    /** The terminal selects the payment applications, which opens the app's tap screen as the card service starts it. */
    private fun tap(terminal: WelvivikHostApduService): ActivityController<ActivityFlowConfigChanges> {
        send(terminal, ppse)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ActivityFlowConfigChanges::class.java.name, opened?.component?.className)
        return Robolectric.buildActivity(ActivityFlowConfigChanges::class.java, opened).setup()
    }

    /** One command of the terminal, answered with success; the phone runs on between commands. */
    private fun send(terminal: WelvivikHostApduService, command: String) {
        val answer = terminal.processCommandApdu(hex(command), null)
        assertTrue(command, answer.size >= 2 && answer[answer.size - 2] == 0x90.toByte() && answer[answer.size - 1] == 0.toByte())
        idle()
    }

    private fun hex(text: String) = ByteArray(text.length / 2) { text.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    /**
     * F56: the profile's wallet button, with the card in the phone wallet, opens the wallet settings (WALLET_SETTINGS):
     * the wallet's card and its tap actions, whole on the screen, each control it shows doing something; the "how to pay"
     * row opens its explanation, whose close button returns, and the FAQ row its questions.
     */
    @Test
    fun walletSettingsShowTheCardAndHowToPay() {
        val agreement = signUp("5553005", "2020").agreementSerialId
        val card = addCard("2020", "5553005")
        walletServer.issueCard(agreement, "5412759876543210", "0929", "Gold")
        putCardInWallet(agreement, "2020", card)
        // the FAQ as the splash loads it
        StaticFileStore.setFaqData(ApiClientFactory.getStaticFileApi().fetchFaq(1).execute().body())

        val flow = openProfile()
        click(flow, ViewIds.walletSettingsButton)
        val settings = screen<WalletSettingsFragment>(flow)
        waitFor("the card's digits") { settings.requireView().findViewById<TextView>(R.id.cardLastFourDigits).text.toString() == "3210" }
        val list = view(flow, R.id.actionsContainer) as RecyclerView
        waitFor("the rows") { (list.adapter?.itemCount ?: 0) > 0 }
        idle()
        // the settings fit the screen: the card's digits and picture at a size, the rows whole, none below; their words with side room
        for (line in listOf(R.id.cardLastFourDigits, R.id.creditCardImage, R.id.actionsContainer).map { view(flow, it) } + allViews(list).filter { it is TextView && it.isShown && it.text.isNotBlank() })
            assertReads(line, oneLine = false, sideRoom = true)
        assertTrue(showsItsMark(view(flow, R.id.creditCardImage)))
        assertFalse("the rows run below the list", list.canScrollVertically(1))
        showsNoDeadControl(list)
        tapRow(list, context.getString(R.string.tap_how_to_pay))
        screen<WalletHowToPayFragment>(flow)
        click(flow, R.id.close_button)
        screen<WalletSettingsFragment>(flow)
        tapRow(view(flow, R.id.actionsContainer) as RecyclerView, context.getString(R.string.tap_faq))
        screen<FaqFragment>(flow)
    }

    /** The card put into the phone wallet as the wallet steps leave it: the wallet opened, the card sent to it with the PIN's token. */
    private fun putCardInWallet(agreement: String, pin: String, card: String) {
        openWallet(agreement)
        val walletId = AppConfig(context).walletId!!
        val client = ApiClientFactory.getExtendedClient()
        val token = client.createPasswordAndTokens(PasswordAndTokenBody.buildBodyWithPassword(pin)).execute().body()!!.passwordTokensList!!.first()
        client.addCreditCardToWallet(walletId, AddCreditCard2WalletBody(walletId, null, token, card)).execute()
        runBlocking { RestDataProvider().getAgreement("050", StaticFileStore.getAgreementDetails().phoneNumber) }
    }

    /**
     * F55: the wallet turned off from its settings (the profile's wallet button): refused in the confirmation, its switch
     * shows on again; agreed, after the PIN it logs out, its cards are locked and its switch shows off (no empty bar where
     * the card's digits stood); turned on again, the wallet password opens it and the switch shows on.
     */
    @Test
    fun walletIsTurnedOffAndOn() {
        val agreement = signUp("5553012", "9090").agreementSerialId
        val card = addCard("9090", "5553012")
        walletServer.issueCard(agreement, "5412750000001111", "0929", "Gold")
        putCardInWallet(agreement, "9090", card)
        val walletId = AppConfig(context).walletId
        fun status() = AppConfig(context).call("GET", "/wallets/$walletId", null).getJSONArray("cards").getJSONObject(0).getString("status")

        val flow = openProfile()
        click(flow, ViewIds.walletSettingsButton)
        pressWalletSwitch(flow, on = true)
        tapInDialog(context.getString(R.string.dialog_logout_from_wallet_refuse))
        waitFor("the switch on again") { walletSwitch(flow)?.isChecked == true }
        pressWalletSwitch(flow, on = true)
        tapInDialog(context.getString(R.string.dialog_logout_from_wallet_agree))
        screen<FragmentPinCode>(flow)
        toolbarSays(flow, R.string.deactivate_wallet)
        type(flow, "9090")
        // Debug builds ask before the wallet is reached, and again once it has logged out.
        pressDialogButton()
        pressDialogButton()
        assertEquals("LOCKED", status())
        // the locked card has no digits: no empty ground stands in their place
        waitFor("the switch off") { walletSwitch(flow)?.isChecked == false }
        val digits = view(flow, R.id.cardLastFourDigits) as TextView
        assertTrue("an empty ${digits.width}x${digits.height} px bar where the digits stand", !digits.isShown || digits.text.isNotEmpty() || digits.width == 0)

        pressWalletSwitch(flow, on = false)
        screen<FragmentPinCode>(flow)
        type(flow, "9090")
        pressDialogButton()
        pressDialogButton()
        assertEquals("ACTIVE", status())
        waitFor("the switch on") { walletSwitch(flow)?.isChecked == true }
    }

    /** The wallet switch the settings screen shows in its actions, its list scrolled down to it as a user would. */
    private fun walletSwitch(flow: ActivityFlow): Switch? {
        val list = (current(flow) as? WalletSettingsFragment)?.view?.findViewById<RecyclerView>(R.id.actionsContainer) ?: return null
        val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(context.getString(R.string.wallet_settings)) }
        return row?.findViewById<Switch>(R.id.actionSwitch)?.takeIf { it.isShown } ?: null.also { list.scrollBy(0, list.height / 2) }
    }

    /** Presses the settings screen's wallet switch, once it shows on (or off), as the user would. */
    private fun pressWalletSwitch(flow: ActivityFlow, on: Boolean) {
        waitFor("the wallet switch ${if (on) "on" else "off"}", 15_000, java.time.Duration.ofMillis(50)) { walletSwitch(flow)?.isChecked == on }
        touch(walletSwitch(flow)!!)
        idle()
    }

    /**
     * F44: a card the issuer marked invalid: opening home, the app's check shows its notice (CHECK_INVALID_CREDIT_CARD),
     * whose update button leads to the PIN and the card page; the card typed there replaces the invalid one, and home opens.
     */
    @Test
    fun invalidCardNoticeLeadsToAddingANewCard() {
        val agreement = signUp("5553006", "3030").agreementSerialId
        val card = addCard("3030", "5553006")
        backend.invalidateCard(agreement, card)
        runBlocking { RestDataProvider().getAgreement("050", "5553006") }
        PreferenceStore.putBoolean(context, "add_credit_card_first_time", true)

        val flow = startHome()
        val notice = screen<ColorfulDialogFragment>(flow)
        tap(notice.requireView(), context.getString(R.string.invalid_credit_card_update_credit_card))
        screen<FragmentPinCode>(flow)
        type(flow, "3030")

        typeCard(flow, "4580111122223333")
        screen<HomeFragment>(flow)
        val cards = ApiClientFactory.getExtendedClient().getAgreementDetails("050", "5553006").execute().body()!!.creditCards
        assertTrue(cards.size == 1 && cards[0].paymentMeanSerialId != card && cards[0].suffixPlasticCardNumber == "3333")
    }

    /**
     * F51: the bit card's spending summary (home's my-card button, with the card held): this month's spending under its dated heading and the
     * earlier months' average, its line on the chart; each month's bar in proportion to its sum; an earlier month touched on the chart is chosen, its sum shown over its column and its name whole.
     */
    @Test
    fun bitcardSpendingIsSummedByMonth() {
        val agreement = signUp("5553007", "404040").agreementSerialId
        backend.seedBitcard(agreement, "4321")
        val month = YearMonth.now()
        backend.seedBitcardPurchase(agreement, 100.0, "${month.minusMonths(2)}-05")
        backend.seedBitcardPurchase(agreement, 200.0, "${month.minusMonths(1)}-07")
        backend.seedBitcardPurchase(agreement, 50.0, "${month.minusMonths(1)}-20")
        backend.seedBitcardPurchase(agreement, 30.0, "$month-01")
        runBlocking { RestDataProvider().getAgreement("050", "5553007") }

        val flow = openHome()
        tapRow(view(flow, ViewIds.dynamicButtonsRecycler) as RecyclerView, "הכרטיס שלי")
        val summary = screen<BitcardExpensesFragment>(flow).requireView()
        val current = summary.findViewById<TextView>(R.id.bitcard_expenses_current_month_expense)
        val averageView = summary.findViewById<TextView>(R.id.bitcard_expenses_frame_monthly_average)
        // the figures show once the summary's answer is in, as the user waits for them
        waitFor("this month's spending") { current.visibility == View.VISIBLE && current.text.isNotBlank() && averageView.text.isNotBlank() }
        assertTrue(current.text.toString(), current.text.contains("30"))
        val average = averageView.text.toString()
        assertTrue(average, average.contains("175"))
        // over the chart, the heading with this month's date, then its sum; under it the average with its label
        val header = summary.findViewById<TextView>(R.id.bitcard_expenses_header)
        assertTrue(header.text.toString(), header.text.endsWith(" " + month.atDay(1).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM"))))
        fun top(id: Int) = IntArray(2).also { summary.findViewById<View>(id).getLocationOnScreen(it) }[1]
        assertTrue("heading and sum over the chart", top(R.id.bitcard_expenses_header) < top(R.id.bitcard_expenses_current_month_expense) && top(R.id.bitcard_expenses_current_month_expense) < top(R.id.bitcard_expenses_frame))
        val label = summary.findViewById<TextView>(R.id.bitcard_expenses_frame_monthly_average_text)
        assertTrue("the average has its label", label.text.isNotBlank())
        for (line in listOf(header, current, label, averageView)) assertReads(line, oneLine = line !== header, sideRoom = true)
        val chart = summary.findViewById<RecyclerView>(R.id.bitcard_expenses_frame_diagram_recyclerview)
        fun column(at: Int) = checkNotNull(chart.findViewHolderForAdapterPosition(at)) { "the chart shows no column $at" }.itemView
        touch(column(1).findViewById(R.id.main_container))
        waitFor("the month's sum") { column(1).findViewById<View>(R.id.tooltip).isShown && !column(0).findViewById<View>(R.id.tooltip).isShown }
        assertTrue(column(1).findViewById<TextView>(R.id.tooltipText).text.contains("250"))
        assertReads(column(1).findViewById(R.id.tooltipText))
        // each month's bar stands on the screen in proportion to its sum (250 to 100), its name whole under it
        fun bar(at: Int) = android.graphics.Rect().also { assertTrue("bar $at shows", column(at).findViewById<View>(R.id.columnView).getGlobalVisibleRect(it)) }.height()
        assertEquals(2.5, bar(1).toDouble() / bar(0), 0.05)
        // the average's line (175) shows on the chart midway between the two bars' tops (100 and 250)
        val line = summary.findViewById<android.widget.ImageView>(R.id.bitcard_expenses_dashed_line)
        fun barTop(at: Int) = IntArray(2).also { column(at).findViewById<View>(R.id.columnView).getLocationOnScreen(it) }[1]
        assertTrue("the average's line shows", line.height > 0 && showsItsMark(line))
        assertEquals((barTop(0) + barTop(1)) / 2.0, top(R.id.bitcard_expenses_dashed_line) + line.height / 2.0, 4.0)
        for (at in 0..1) assertReads(column(at).findViewById(R.id.month))
        // a touch on the outer end of a month's name, where the next month's column comes nearest, picks that month
        touch(column(0).findViewById(R.id.month), across = 0.9f)
        waitFor("the earlier month's sum") { column(0).findViewById<View>(R.id.tooltip).isShown && !column(1).findViewById<View>(R.id.tooltip).isShown }
    }

    /**
     * F49: a lost bit card blocked from the profile's card row (no other card), in the card manager: its block row, what happened (lost),
     * where (not abroad), when (today), each option picked by its mark beside its word, the delivery terms, the PIN on the keypad; back in the card manager a new card replaces it.
     */
    @Test
    fun lostBitcardIsBlockedFromTheCardManager() {
        val agreement = signUp("5553008", "2580").agreementSerialId
        backend.seedBitcard(agreement, "4321")
        runBlocking { RestDataProvider().getAgreement("050", "5553008") }

        val flow = openCardManager()
        tapAction(flow, context.getString(R.string.bitCard_block_card), press = false)
        // the bit card's page shows no ground without words on it (no empty digits bar)
        assertTrue("no empty digits bar", allViews(view(flow, R.id.cardsViewPager)).none { it is TextView && it.isShown && it.background != null && it.text.isEmpty() })
        // the last row, read whole where the list shows it, takes the touch
        tapAction(flow, context.getString(R.string.bitCard_block_card))

        screen<BlockBitcardWhatHappenedFragment>(flow)
        toolbarSays(flow, R.string.bitCard_block_card, R.id.topBarTitle)
        assertFalse("no reason picked yet", view(flow, ViewIds.continueButton).isEnabled)
        pick(flow, ViewIds.lostOption, R.string.block_bitcard_lost)
        click(flow, ViewIds.continueButton)
        screen<BlockBitcardWhereFragment>(flow)
        pick(flow, ViewIds.notAbroadOption, R.string.block_bitcard_where_not_abroad)
        click(flow, ViewIds.whereContinueButton)
        screen<BlockBitcardWhenFragment>(flow)
        pick(flow, ViewIds.todayOption, R.string.block_bitcard_when_today)
        click(flow, ViewIds.whenContinueButton)
        screen<ProperDisclosureFragment>(flow)
        toolbarSays(flow, R.string.bitCard_block_card, R.id.topBarTitle)
        click(flow, R.id.proper_disclosure_next)
        screen<FragmentPinCode>(flow)
        type(flow, "2580")
        screen<CreditCardsSettingsFragment>(flow)

        runBlocking { RestDataProvider().getAgreement("050", "5553008") }
        val suffix = StaticFileStore.getAgreementDetails().bitcardSuffix
        assertTrue(suffix, suffix != null && suffix != "4321")
    }

    /**
     * F50: the bit card's secret code from the card manager (the profile's card row): swiped to the bit card, its
     * secret-code row; after the debug build's notice, the issuer's page opens in the screen.
     */
    @Test
    fun bitcardSecretCodePageOpens() {
        val agreement = signUp("5553009", "6060").agreementSerialId
        addCard("6060", "5553009")
        backend.seedBitcard(agreement, "4321")
        runBlocking { RestDataProvider().getAgreement("050", "5553009") }

        val flow = openCardManager()
        val pager = view(flow, R.id.cardsViewPager) as ViewPager2
        waitFor("the card and the bit card") { pager.adapter?.itemCount == 2 }
        pager.currentItem = 1
        idle()
        tapAction(flow, context.getString(R.string.bitCard_secret_code))
        val page = screen<CalSecretCodeFragment>(flow)
        pressDialogButton()
        val web = page.requireView().findViewById<WebView>(R.id.calSecretCodeWebview)
        waitFor("the secret-code page") { shadowOf(web).lastLoadedUrl == "https://cards.issuer.example/bitcard/secret-code" }
    }

    /**
     * F48: a bit card ordered from the card manager (the profile's card row, no card yet): its offer row, the offer's
     * order button, the terms' continue (the camera allowed), the PIN on the keypad, the issuer's order pages in the web
     * view, then the issued card on the loading page (no spinner left over it); closed, the card manager shows the bit card's rows.
     */
    @Test
    fun bitcardIsOrderedAtTheIssuer() {
        signUp("5553010", "7070")
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CAMERA)

        val flow = openCardManager()
        tapAction(flow, context.getString(R.string.add_bitcard))
        screen<BitCardMarketingFragment>(flow)
        toolbarSays(flow, R.string.bitCard_join_credit_card_toolbar_title, R.id.topBarTitle)
        // its bullets' marks are pictures, not controls: each control it shows does something
        showsNoDeadControl(current(flow)!!.requireView())
        click(flow, ViewIds.orderBitcardButton)
        screen<BitcardInfoFragment>(flow)
        // each of the card's terms reads whole with side room, one under the other
        (view(flow, ViewIds.bulletsContainer) as ViewGroup).let { terms -> assertTrue("the terms one under the other", terms.childCount > 1 && terms.getChildAt(1).top >= terms.getChildAt(0).bottom); allViews(terms).filterIsInstance<TextView>().forEach { assertReads(it, sideRoom = true) } }
        click(flow, ViewIds.continueButton)
        screen<FragmentPinCode>(flow)
        type(flow, "7070")

        val order = screen<CalWebViewFragment>(flow)
        pressDialogButton()
        val web = order.requireView().findViewById<WebView>(R.id.order_bitCard_cal_webView)
        waitFor("the issuer's order page") { shadowOf(web).lastLoadedUrl?.endsWith("/form") == true }
        // a link inside the issuer's form opens its next page in the view itself
        assertFalse("the form's link loads", shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, shadowOf(web).lastLoadedUrl + "?page=2"))
        // The user completes the order on the issuer's pages, which end on the done page.
        val done = shadowOf(web).lastLoadedUrl!!.removeSuffix("form") + "done"
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(done).build()).execute().close()
        web.loadUrl(done)
        shadowOf(web).webViewClient.onPageStarted(web, done, null)
        pressDialogButton()

        val loading = screen<BitcardLoadingFragment>(flow).requireView()
        waitFor("the success page") { loading.findViewById<TextView>(ViewIds.bitcardLoadingSuccessPage_header).text.isNotEmpty() }
        nothingOver(flow)
        assertEquals(StaticFileStore.getAgreementDetails().bitcardSuffix, StaticFileStore.getAgreementDetails().creditCards.single().suffixPlasticCardNumber)
        click(flow, ViewIds.bitcardLoadingSuccessPage_closeIcon)
        screen<CreditCardsSettingsFragment>(flow)
        for (row in listOf(R.string.bitCard_when_will_it_arrive, R.string.bitCard_secret_code, R.string.bitCard_more_info)) tapAction(flow, context.getString(row), press = false)
    }

    /** F48: the phone turned on the loading page while the issuer still issues the card: its 20-second wait ends without a crash. */
    @Test
    fun bitcardLoadingPageGoneBeforeItsWaitEnds() {
        signUp("5553013", "7171")
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CAMERA)
        testBackend.server.setDispatcher(object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                if (request.path!!.contains("card-issuer/states")) okhttp3.mockwebserver.MockResponse().setBody("{\"statusCode\":5}") else backend.dispatch(request)
        })
        val flow = openCardManager()
        tapAction(flow, context.getString(R.string.add_bitcard))
        screen<BitCardMarketingFragment>(flow)
        click(flow, ViewIds.orderBitcardButton)
        screen<BitcardInfoFragment>(flow)
        click(flow, ViewIds.continueButton)
        screen<FragmentPinCode>(flow)
        type(flow, "7171")
        val web = screen<CalWebViewFragment>(flow).requireView().findViewById<WebView>(R.id.order_bitCard_cal_webView)
        pressDialogButton()
        waitFor("the issuer's order page") { shadowOf(web).lastLoadedUrl?.endsWith("/form") == true }
        val done = shadowOf(web).lastLoadedUrl!!.removeSuffix("form") + "done"
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(done).build()).execute().close()
        web.loadUrl(done)
        shadowOf(web).webViewClient.onPageStarted(web, done, null)
        pressDialogButton()
        screen<BitcardLoadingFragment>(flow)
        flow.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21))
    }

    /**
     * G59: a bank account edited from the profile (EDIT_BANK_ACCOUNT): its new nickname saved on the server. No control of
     * the app opens EDIT_BANK_ACCOUNT (the accounts screen edits a nickname in its own sheet), so the profile is handed it.
     */
    @Test
    fun bankAccountNicknameIsSavedFromTheProfile() {
        signUp("5553011", "808080")
        addBankAccount("808080", 123, 456789)
        runBlocking { RestDataProvider().getAgreement("050", "5553011") }
        val account = StaticFileStore.getAgreementDetails().agreementBankAccounts.single()

        val activity = launch(FlowStep.PROFILE)
        activity.awaitScreen<BaseFragmentStep>().submitResult(NavigationAction.CONTINUE, ProfileActionsFlow.ProfileActionsDataModel(
            ProfileActionsFlow.ProfileAction.EDIT_BANK_ACCOUNT, Bundle().apply { putParcelable("bank_item", account) }))
        val edit = activity.awaitScreen<EditBankAccountFragment>().requireView()
        for (id in listOf(ViewIds.editBankBackButton, ViewIds.removeBankAccountButton)) assertTrue("its back and remove show their marks", showsItsMark(edit.findViewById(id)))
        edit.findViewById<EditText>(ViewIds.bankLabelInput).setText("חשבון הבית")
        touch(edit.findViewById<View>(ViewIds.saveBankLabelButton))
        waitFor("the nickname on the server") {
            ApiClientFactory.getExtendedClient().getAgreementDetails("050", "5553011").execute().body()!!.agreementBankAccounts.single().accountLabel == "חשבון הבית"
        }
    }

    /** The flow's toolbar shows over the screen with this title; the simple toolbar shows no X (these flows handle none). */
    private fun toolbarSays(flow: ActivityFlow, title: Int, id: Int = ViewIds.toolbarTitle) {
        assertTrue(view(flow, id).isShown)
        assertEquals(context.getString(title), text(flow, id))
        if (id == ViewIds.toolbarTitle) assertFalse("the toolbar's X shows", view(flow, ViewIds.toolbarClose).isShown)
    }

    /** Taps an option's mark once its word shows beside it, as a user picks it. */
    private fun pick(flow: ActivityFlow, option: Int, word: Int) {
        assertTrue(texts(view(flow, option).parent as View).contains(context.getString(word)))
        click(flow, option)
    }

    /** The profile's card row: the card manager. */
    private fun openCardManager(): ActivityFlow {
        val flow = openProfile()
        waitFor("the card row") { (view(flow, ViewIds.creditCardContainer) as ViewGroup).childCount > 0 }
        touch((view(flow, ViewIds.creditCardContainer) as ViewGroup).getChildAt(0))
        screen<CreditCardsSettingsFragment>(flow)
        return flow
    }

    /** Taps (unless press is false) the card manager's option or row that shows this label, once shown, scrolling its list to it as a user would; it reads whole there, not cut by the list. */
    private fun tapAction(flow: ActivityFlow, label: String, press: Boolean = true) {
        val list = view(flow, R.id.actionsContainer) as RecyclerView
        var next = 0
        waitFor("the action $label", 15_000, java.time.Duration.ofMillis(50)) {
            val count = list.adapter?.itemCount ?: 0
            allViews(list).any { it is TextView && it.isShown && it.text.toString() == label } || (count > 0 && false.also { list.scrollToPosition(next++ % count) })
        }
        assertReads(allViews(list).first { it is TextView && it.isShown && it.text.toString() == label } as TextView, oneLine = false)
        if (press) tap(list, label)
    }

    /** Presses the first button of the dialog asking on top, as the user would: debug builds ask before leaving for an outside page, and after a deletion. */
    private fun pressDialogButton() {
        fun button() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<ViewGroup>(Ids.buttonsContainer) != null }
            ?.findViewById<ViewGroup>(Ids.buttonsContainer)?.getChildAt(0)
        // the dialog is waited for until it is drawn, as a user sees it
        waitFor("a dialog", 15_000, java.time.Duration.ofMillis(50)) { button()?.let { it.isShown && it.width > 0 } == true }
        touch(button()!!)
    }
}
