package com.valvinia.payments.paymentsapp

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import app.provider3.AppConfig
import com.valvinia.payments.paymentsapp.cardactions.adapter.CardActionsAdapter
import com.valvinia.payments.paymentsapp.cards.viewmodel.CardsViewModel
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardAction
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardListError
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardWalletData
import com.valvinia.payments.paymentsapp.wallet.cardstate.CreditCardState
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.managers.TokenMapUtils
import com.valvinia.payments.paymentsapp.wallet.managers.WalletCallback
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager
import com.valvinia.payments.paymentsapp.wallet.services.WalletEventBus
import com.valvinia.payments.paymentsapp.wallet.services.WalletNotificationEvent
import com.valvinia.payments.paymentsapp.wallet.viewmodel.CardWalletController
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.AddCreditCardViewModel
import fr.welvivik.sdk.EligibilityDenialReason
import fr.welvivik.sdk.SdkError
import fr.welvivik.sdk.Wallet
import fr.welvivik.sdk.authentication.PinState
import fr.welvivik.sdk.card.CardStatus
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn
import stubs.wallet.WalletServer

/**
 * The app's card and wallet jobs (JOBS.md section F) through the app's WalletManager and view models,
 * against the wallet server and backend stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PwalletJobsTest {
    companion object {
        /** Retrofit posts callbacks to the main looper, as on a device, only on its Android platform. */
        @BeforeClass
        @JvmStatic
        fun androidRetrofitPlatform() {
            System.setProperty("java.vm.name", "Dalvik")
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = WalletServer()
    private val web = MockWebServer()

    /** The lifecycle the manager follows, as a screen or a wallet step would hold it. */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    /** What WalletManager reports to the app. */
    private class Recorder : WalletCallback {
        var wallet: Wallet? = null
        val results = ArrayList<EligibilityResult>()

        override fun onStateChanged(result: EligibilityResult, walletData: Any?) {
            results.add(result)
        }

        override fun onPaymentResult(paymentResult: PinState?, errorCode: SdkError?, walletData: Any?) {}

        override fun onAccountLoaded(wallet: Wallet?, walletData: Any?) {
            this.wallet = wallet
        }
    }

    @Before
    fun setUp() {
        web.dispatcher = server
        web.start()
        System.setProperty(AppConfig.SERVER_URL, web.url("/").toString())
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
        app.expiry.Config(null, null, null, null).install()
    }

    @After
    fun tearDown() {
        System.clearProperty(AppConfig.SERVER_URL)
        web.shutdown()
    }

    /** Starts a manager for the user's agreement the way a wallet step does, and waits for its answer. */
    private fun openWallet(user: String): Pair<WalletManager, Recorder> {
        val owner = Owner()
        val recorder = Recorder()
        val manager = WalletManager(context, owner.lifecycle, recorder)
        manager.userId = user
        manager.registerLifecycleObserver()
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        waitFor("the wallet's answer", 5_000) { recorder.wallet != null || recorder.results.isNotEmpty() }
        return manager to recorder
    }

    @Test
    fun cardIsPutIntoThePhoneWalletThroughWalletManager() {
        server.issueCard("AGR-1", "5412751234561234", "0929", "Gold")
        val (_, recorder) = openWallet("AGR-1")

        val card = TokenMapUtils.getCards(recorder.wallet!!).single()
        assertEquals("1234", card.lastDigits)
        assertEquals(CardStatus.Active, card.status)
        assertEquals(card.id, recorder.wallet!!.defaultCardId)
    }

    @Test
    fun walletTurnedOffByLogoutIsAnnouncedOnTheBus() {
        server.issueCard("AGR-2", "4580123412345678", "0130", "Blue")
        val (manager, _) = openWallet("AGR-2")

        val walletId = AppConfig(context).walletId
        manager.logout()
        waitFor("the logout on the bus", 5_000) { WalletEventBus.events.value == WalletNotificationEvent.LoggedOut }
        val card = AppConfig(context).call("GET", "/wallets/" + walletId, null).getJSONArray("cards").getJSONObject(0)
        assertEquals("LOCKED", card.getString("status"))
    }

    @Test
    fun walletRefusedByTheIssuerIsDeclined() {
        val (_, recorder) = openWallet("nobody")

        assertTrue(recorder.results.single() is EligibilityResult.Declined)
    }

    @Test
    fun deviceWithoutHceIsDenied() {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, false)
        val (_, recorder) = openWallet("AGR-3")

        val denied = recorder.results.single() as EligibilityResult.Denied
        assertEquals(EligibilityDenialReason.HceNotSupported, denied.reason)
    }

    /** Serves the backend stand-in (TestBackend) for the block, with the app's static files loaded. */
    private fun withBackend(block: (BackendStandIn) -> Unit) {
        val testBackend = TestBackend()
        try {
            testBackend.loadStaticFiles()
            block(testBackend.backend)
        } finally {
            testBackend.stop()
        }
    }

    /** The card rows the card screen draws: a wallet-allowed main card outside the wallet is offered the wallet. */
    @Test
    fun mainCardOutsideTheWalletIsOfferedTheWallet() {
        val cards = MutableLiveData<ArrayList<CreditCardState.CardDetails>?>()
        val repo = object : CardWalletController {
            override fun isNfcSupported(context: Context) = true
            override fun isHceSupported(context: Context) = true
            override fun startObserving(context: Context, lifecycleOwner: LifecycleOwner) {}
            override fun isWelvivikReady(context: Context) = true
            override val cardState = MutableLiveData<CardListError>()
            override val cardListState = cards
            override val isBitCardAvailable = false
            override val hasBitCardExistence = false
            override val isBitCardIssuable = false
            override val isBitCardRequestable = false
            override val isWalletEnabled = true
        }
        val owner = Owner()
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        val viewModel = CardsViewModel(repo, context as Application)
        viewModel.observeCards(context, owner).observe(owner) {}
        cards.value = arrayListOf(CreditCardState.CardDetails("P1", "1234", null, 0, false, true, false, true, CardWalletData.HiddenWalletData))

        val rows = viewModel.getCardItems("P1")
        assertTrue(rows.contains(CardAction.SuggestWallet))
        assertEquals(17, CardActionsAdapter(rows).getItemViewType(rows.indexOf(CardAction.SuggestWallet)))
    }
}
