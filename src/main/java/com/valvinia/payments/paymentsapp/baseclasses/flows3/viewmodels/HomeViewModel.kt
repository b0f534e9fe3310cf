/*
 * Backs the home screen by loading the agreement, transfer limits, waiting and completed
 * transactions, and exposing each through a read-only LiveData. Side calls sync device
 * preferences, the in-app messaging id, the push token and bank names with the server or
 * StaticFileStore. observeWallet ties a WalletManager to a lifecycle and races its callbacks
 * against a 2000 ms CountDownTimer. Whichever acts first publishes the wallet state, the card to
 * show and usually a Dismiss action, and the shared WalletEvent flags make the other side return.
 * Several methods read the agreement that loadAgreement stores in StaticFileStore, so they depend
 * on it having been stored first.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels

import android.content.Context
import android.os.CountDownTimer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.card.model.CardInfo
import com.valvinia.payments.paymentsapp.card.model.CardTransactionInfo
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.repository.PaymentGateway
import com.valvinia.payments.paymentsapp.entities.app.enums.CardBrandCode
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.ContactsQuantityRequest
import com.valvinia.payments.paymentsapp.entities.server.request.firebase.PushNotificationRequestData
import com.valvinia.payments.paymentsapp.entities.server.request.insertIO.SetInsertDeviceId
import com.valvinia.payments.paymentsapp.entities.server.request.loan.UpdateLoanActivityBody
import com.valvinia.payments.paymentsapp.entities.server.response.BanksResponse
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.EventsLimitInfo
import com.valvinia.payments.paymentsapp.entities.server.response.GroupEventsLimitInfo
import com.valvinia.payments.paymentsapp.entities.server.response.TransferLimit
import com.valvinia.payments.paymentsapp.entities.server.response.historyfeed.HistoryFeed
import com.valvinia.payments.paymentsapp.entities.server.response.loan.UpdateLoanActivityResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactions
import com.valvinia.payments.paymentsapp.entities.server.response.send.MaxTransfer
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.DynamicButton
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request.EntitlementLoanOrderRequest
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.request.NavigationButton
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanEntitlementOrderResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatus
import com.valvinia.payments.paymentsapp.modules.nabat411.model.UserStatusEnum
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.receivers.FirebasePushNotificationReceiver
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.utils.CrashReporter
import com.valvinia.payments.paymentsapp.utils.WalletUiUtils
import com.valvinia.payments.paymentsapp.utils.executeIgnoringResult
import com.valvinia.payments.paymentsapp.utils.view.getScreenWidthDp
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.managers.TokenMapUtils
import com.valvinia.payments.paymentsapp.wallet.managers.WalletCallback
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager
import com.dynatrace.android.agent.Dynatrace
import kotlinx.coroutines.Dispatchers
import sdk.insert.io.Insert
import java.util.Calendar
import java.util.Date

/**
 * Each private MutableLiveData is paired with a public view. Network callbacks publish with
 * setValue, which throws off the main thread, so they rely on being delivered there. The wallet
 * and timer paths use postValue instead.
 */
class HomeViewModel : ViewModel() {

    companion object {}

    /**
     * These flags live on enum constants, so they are shared by every instance of this ViewModel
     * in the process. Each observeWallet clears them, so every home hears the wallet anew; within
     * one observation, the timer acts only if the wallet has not answered (ON_FINISH), and a wallet
     * answer after the timer has acted (ON_TIMER_HANDLED) is ignored.
     */
    enum class WalletEvent(private var handled: Boolean) {
        ON_FINISH(false),
        ON_TIMER_HANDLED(false);
        fun isHandled(): Boolean = handled
        fun setHandled(handled: Boolean) { this.handled = handled }
    }

    /**
     * These are one-shot actions for the screen, but actionLive is plain LiveData, so a newly
     * attached observer receives the last action again.
     */
    sealed class HomeAction {
        object Dismiss : HomeAction()
        class ShowTransferError(val errorData: DefaultRestError) : HomeAction()
        class ShowAgreementError(val errorData: DefaultRestError) : HomeAction()
    }

    /**
     * Only the observeWallet callbacks set these states. onAccountLoaded posts Loading or
     * Unavailable, onPaymentResult posts Banner, Unavailable or Ready, and onStateChanged posts
     * Unavailable.
     */
    sealed class WalletState {
        object Loading : WalletState()
        object Ready : WalletState()
        object Banner : WalletState()
        object Unavailable : WalletState()
    }

    /**
     * Written only by loadAgreement on success, after the agreement is stored and device
     * preferences are synced.
     */
    private val agreementMutable by lazy { MutableLiveData<AgreementDetailsResponse>() }
    val agreementLive: LiveData<AgreementDetailsResponse> by lazy { agreementMutable }

    /**
     * Used here only by getEntitlementLoanOrder.
     */
    val repository = PaymentGateway()

    /**
     * A null onboarding status, or any status not listed, falls to else and yields false.
     */
    fun shouldShowOnboarding(): Boolean =
        when (StaticFileStore.getOnBoardingStatus()?.onboardingStatus) {
            OnBoardingStatus.ONBOARDING_DONE -> false
            OnBoardingStatus.NEW_USER_ONBOARDING_PROCESS -> true
            OnBoardingStatus.EXISTING_USER_ONBOARDING_PROCESS -> {
                // If no display date was ever stored, Date(0) is used, so daysSince returns a very
                // large count and the interval check passes.
                val lastDisplayDate = PreferenceStore.getDate("last_411_onboarding_display_date", Date(0))
                (StaticFileStore.getUserStatus() != UserStatusEnum.NEW || StaticFileStore.getUserStatus() != UserStatusEnum.RETURNING) &&
                        StaticFileStore.getFeaturesMap().isOnboardingRequired &&
                        DateFormatter.daysSince(lastDisplayDate) >= StaticFileStore.getKycRegulation().onboardingDisplayDaysInterval
            }

            else -> false
        }

    fun hasPermission(type: UserPermissionsType): Boolean = StaticFileStore.hasUserPermission(type)

    /**
     * This is the accumulator for the two feed requests. The same instance is published, so
     * observers hold the reference that later callbacks keep mutating until reset or
     * loadWaitingTransactions replaces it.
     */
    private var homeState = HistoryFeedState()
    private val homeStateMutable by lazy { MutableLiveData<HistoryFeedState>() }
    val homeStateLive: LiveData<HistoryFeedState> by lazy { homeStateMutable }

    private val transferLimitMutable by lazy { MutableLiveData<TransferLimit>() }
    val transferLimitLive: LiveData<TransferLimit> by lazy { transferLimitMutable }

    private val actionMutable by lazy { MutableLiveData<HomeAction>() }
    val actionLive: LiveData<HomeAction> by lazy { actionMutable }

    /**
     * Starts as an empty list, so observers get an empty card history before the wallet answers.
     */
    private val cardsMutable by lazy { MutableLiveData<List<CardTransactionInfo>>(emptyList()) }
    val cardsLive: LiveData<List<CardTransactionInfo>> by lazy { cardsMutable }

    /**
     * Nothing here sets this value until a wallet callback runs, so observers see no value until
     * then.
     */
    private val walletStateMutable by lazy { MutableLiveData<WalletState>() }
    val walletStateLive: LiveData<WalletState> by lazy { walletStateMutable }

    private val cardDetailsMutable by lazy { MutableLiveData<CardInfo>() }
    /**
     * Written by the timer and by every wallet callback. The default form carries empty bin,
     * digits and label plus the default card image.
     */
    val cardDetailsLive: MutableLiveData<CardInfo> by lazy { cardDetailsMutable }

    /**
     * Stays null until observeWallet runs, so the transaction history lookup is skipped through
     * the safe call.
     */
    private var walletManager: WalletManager? = null
    /**
     * Becomes true only when the server accepts the seen-loan-card update. clearSession and a
     * failed request set it back to false, so the next click sends the update again.
     */
    private var loanCardSeen = false

    /**
     * When paymentLimitsEnabled is on, the server limit is stored and then published. When it is
     * off, the locally built limit is applied with no request and no action.
     */
    fun loadTransferLimit() {
        if (StaticFileStore.getFeaturesMap().paymentLimitsEnabled) {
            ApiClientFactory.getExtendedClient().getTransferLimit().enqueue(object : NetworkCallback<TransferLimit>() {
                override fun onRestError(error: DefaultRestError) {
                    CrashReporter.dispatcher.report(CrashReporter.CrashType.MAX_TRANSFER)
                    // The local limit is stored and published before the error action, so
                    // observers have a limit even while the error is shown.
                    applyMockTransferLimitTo()
                    actionMutable.setValue(HomeAction.ShowTransferError(error))
                }

                override fun onData(transferLimit: TransferLimit) {
                    StaticFileStore.setTransferLimit(transferLimit)
                    transferLimitMutable.setValue(transferLimit)
                }
            })
        } else {
            applyMockTransferLimitTo()
        }
    }

    /**
     * On failure, agreementLive keeps its previous value and only the error action is emitted.
     */
    fun loadAgreement(context: Context) {
        ApiClientFactory.getExtendedClient().getAgreementDetails("", "").enqueue(object : NetworkCallback<AgreementDetailsResponse>() {
            override fun onRestError(error: DefaultRestError) {
                CrashReporter.dispatcher.report(CrashReporter.CrashType.AGREEMENT_LOADING)
                actionMutable.setValue(HomeAction.ShowAgreementError(error))
            }

            override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                // The agreement must be stored before syncDevicePreferences, because that method
                // compares the device switches with the stored agreement.
                StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                syncDevicePreferences(context)
                agreementMutable.setValue(agreementDetailsResponse)
            }
        })
    }

    private var loanPopupText: String? = null

    /** Keeps the text of the loan offer popup that the chosen loan flow opens with. */
    fun setLoanPopupText(text: String) {
        loanPopupText = text
    }

    /** A new home session: a pending loan card counts as unseen again. */
    fun clearSession() {
        loanCardSeen = false
    }

    /** Starts the feed over, so the next loads publish a fresh state. */
    fun reset() {
        homeState = HistoryFeedState()
    }

    /** Each time home shows: the device's wallet preferences and the in-app messaging id are synced. */
    fun onScreenShown(context: Context) {
        // Each of these syncs sends a request only when the stored agreement differs from the
        // device's current values.
        syncDevicePreferences(context)
        syncInsertDeviceId()
    }

    fun reportAction(report: String) {
        Dynatrace.enterAction(report).leaveAction()
    }

    /**
     * Every button is sized to a quarter of the width left after a side border and a fixed gap,
     * whatever the number of buttons.
     */
    fun buildHomeButtons(activityFlow: ActivityFlow): List<AdapterItem> {
        val homeButtons = ArrayList<AdapterItem>()
        val buttonsData = StaticFileStore.getDisplayButtons()
        val screenWidthDp = activityFlow.getScreenWidthDp()

        // The border is dropped only when there are exactly four buttons. With five buttons on a
        // 360 dp screen, the border is 360 / 16 = 22.5, truncated to 22.
        val goldenRatioBorderWidth = if (buttonsData.size == 4) {
            0
        } else {
            (screenWidthDp / 16).toInt()
        }

        // With the border of 22 from the five-button case, the result is (360 - 22 -
        // dpToPxSystem(10)) / 4, truncated when each DynamicButton is built.
        val buttonWidth = (screenWidthDp - goldenRatioBorderWidth - DisplayUtils.dpToPxSystem(10)) / 4

        buttonsData.forEach { item ->
            homeButtons.add(DynamicButton(item, buttonWidth.toInt()))
        }
        return homeButtons
    }

    /**
     * Only a PENDING_LOAN item triggers a request, and only while loanCardSeen is false. The flag
     * changes only when the response arrives, not when the request is sent.
     */
    fun onPendingLoanClicked(context: Context?, data: WaitingTransactionListItem) {
        if (data.decisionCode == DecisionCode.PENDING_LOAN && !loanCardSeen) {
            ApiClientFactory.getExtendedClient()
                .updateLoanActivity(UpdateLoanActivityBody.buildBodyForUserSawLoanCard())
                .enqueue(object : NetworkCallback<UpdateLoanActivityResponse>() {
                    override fun onRestError(error: DefaultRestError?) {
                        loanCardSeen = false
                    }

                    override fun onData(response: UpdateLoanActivityResponse?) {
                        loanCardSeen = true
                    }
                })
        }
    }

    fun updateContactsQuantity(contactsQuantityRequest: ContactsQuantityRequest) {
        // Reads agreementSerialId from the stored agreement, so the agreement must be loaded
        // before this is called.
        ApiClientFactory.getExtendedClient()
            .updateContactsQuantity(StaticFileStore.getAgreementDetails().agreementSerialId.toString(), PaymentsApp.getSessionToken(), contactsQuantityRequest)
            .enqueue(ContactsUpdateCallback())
    }

    /**
     * A success result is ignored. A failure is only reported to CrashReporter and nothing is
     * retried.
     */
    class ContactsUpdateCallback : NetworkCallback<DefaultRestEntity>() {
        override fun onRestError(error: DefaultRestError) {
            CrashReporter.dispatcher.report(CrashReporter.CrashType.UPDATE_CONTACTS)
        }

        override fun onData(result: DefaultRestEntity) {}
    }

    /**
     * Builds the body from the device's current state and sends it only if any of the three
     * switches differs from the stored agreement.
     */
    fun syncDevicePreferences(context: Context) {
        val body = WalletUiUtils.buildDevicePreferencesBody(context)
        val agreement = StaticFileStore.getAgreementDetails()

        val preferencesAlreadySynced =
            agreement.activeNfcSwitch == body.activeNfcSwitch &&
                agreement.lockedDeviceSwitch == body.lockedDeviceSwitch &&
                agreement.isBitDefaultWalletSwitch == body.bitDefaultWalletSwitch

        // The stored agreement is not updated here, so later calls keep comparing against the old
        // switch values until the agreement is reloaded.
        if (!preferencesAlreadySynced) {
            ApiClientFactory.getExtendedClient().updateDevicePreferences(body).executeIgnoringResult()
        }
    }

    fun syncInsertDeviceId() {
        // The stored id is compared with the SDK's current id, and the same SDK id is sent to the
        // server only when the two differ.
        if (StaticFileStore.getAgreementDetails().insertDeviceId != Insert.getInsertDeviceId()) {
            ApiClientFactory.getExtendedClient()
                .setInsertDeviceId(
                    StaticFileStore.getAgreementDetails().agreementSerialId,
                    StaticFileStore.getAgreementDetails().deviceId,
                    SetInsertDeviceId(Insert.getInsertDeviceId())
                )
                .enqueue(InsertDeviceIdCallback())
        }
    }

    class InsertDeviceIdCallback : NetworkCallback<DefaultRestEntity>() {
        override fun onRestError(error: DefaultRestError) {
            CrashReporter.dispatcher.report(CrashReporter.CrashType.UPDATE_INSERT_DEVICE_ID_FAILED)
        }

        override fun onData(result: DefaultRestEntity) {}
    }

    /**
     * The token arrives asynchronously in PushTokenListener.onToken. Nothing is returned here.
     */
    fun registerPushToken() {
        FirebasePushNotificationReceiver.requestToken(PushTokenListener())
    }

    class PushTokenListener : FirebasePushNotificationReceiver.TokenCallback {
        override fun onToken(token: String?) {
            // The token is sent only when an agreement is stored and its notificationToken
            // differs. A null token that differs from the stored one is also sent.
            if (StaticFileStore.getAgreementDetails() != null && StaticFileStore.getAgreementDetails().notificationToken != token) {
                ApiClientFactory.getExtendedClient().sendNotificationApproval(PushNotificationRequestData(token))
                    .enqueue(PushTokenUpdateCallback())
            }
        }

        class PushTokenUpdateCallback : NetworkCallback<DefaultRestEntity>() {
            override fun onRestError(error: DefaultRestError) {
                CrashReporter.dispatcher.report(CrashReporter.CrashType.UPDATE_NOTIFICATION_TOKEN_FAILED)
            }

            override fun onData(result: DefaultRestEntity) {}
        }
    }

    /**
     * Results land in the shared bank-number map in StaticFileStore, not in any LiveData.
     */
    fun loadBanks() {
        ApiClientFactory.getExtendedClient().getBanks().enqueue(BanksCallback())
    }

    class BanksCallback : NetworkCallback<BanksResponse>() {

        override fun onData(banksResponse: BanksResponse?) {
            // The map is cleared before refilling, so a null response or null list leaves it
            // empty. A duplicate bankNumber keeps the last name.
            StaticFileStore.getBankNumberStringMap().clear()
            banksResponse?.banksList
                ?.map { StaticFileStore.getBankNumberStringMap()[it.bankNumber] = it.bankName }
        }

        /**
         * A REST error leaves the existing map untouched.
         */
        public override fun onRestError(error: DefaultRestError?) {
        }

    }

    // Shows the default card if the wallet has not answered when the timer runs out
    private var countDownTimer: CountDownTimer? = object : CountDownTimer(2000L, 1) {
        // Ticks do nothing; only onFinish matters.
        override fun onTick(millisUntilFinished: Long) {
        }

        // If a wallet callback already marked ON_FINISH, the timer does nothing. Otherwise it
        // marks ON_TIMER_HANDLED, so every later wallet callback returns early.
        override fun onFinish() {
            if (WalletEvent.ON_FINISH.isHandled()) return
            WalletEvent.ON_TIMER_HANDLED.setHandled(true)
            cardDetailsMutable.postValue(CardInfo("", "", "", StaticFileStore.getAndroidFile().defaultCreditCardImg))
            actionMutable.postValue(HomeAction.Dismiss)
        }
    }

    /**
     * A transaction is kept if its date is after exactly 24 hours (86,400,000 ms) before now. At
     * noon, a transaction stamped at noon the previous day fails, because after is strict.
     */
    object TransactionRecencyFilter {
        fun isWithinLastDay(transaction: fr.welvivik.sdk.transaction.event.HceTransaction): Boolean {
            val result = Calendar.getInstance()
            result.timeInMillis = result.timeInMillis - (24 * 60 * 60 * 1000)
            return transaction.date.after(result.time)
        }
    }

    object TransactionStatusFilter {
        /**
         * A transaction passes only if its status equals one of these two constants.
         */
        fun isSuccessfulOrCleared(transaction: fr.welvivik.sdk.transaction.event.HceTransaction): Boolean {
            return listOf(
                fr.welvivik.sdk.transaction.event.TransactionStatus.Success,
                fr.welvivik.sdk.transaction.event.TransactionStatus.Cleared
            ).contains(transaction.status)
        }
    }

    /**
     * Clearing the flags first lets this observation start fresh even if a previous timer left
     * ON_TIMER_HANDLED set.
     */
    fun observeWallet(owner: LifecycleOwner) {
        WalletEvent.values().forEach { it.setHandled(false) }
        val walletCallback: WalletCallback = object : WalletCallback {

            override fun onAccountLoaded(wallet: fr.welvivik.sdk.Wallet?, data: Any?) {
                // Once the 2000 ms timer has run out unanswered, every later wallet callback returns here.
                // The UI then keeps the default card and the Dismiss action it already received.
                if (WalletEvent.ON_TIMER_HANDLED.isHandled()) return

                // Marking ON_FINISH makes the timer's onFinish return. Unlike the other callbacks
                // and the timer, this path posts no Dismiss action.
                WalletEvent.ON_FINISH.setHandled(true)

                // cards is null when the wallet is null.
                val cards = wallet?.let {
                    TokenMapUtils.toList(it)
                }
                // The wallet counts as usable only when it has at least one card and the first
                // card's state equals fr.welvivik.sdk.card.CardStatus.Active. Otherwise the default image is
                // shown and the state becomes Unavailable.
                if (cards.isNullOrEmpty() || wallet?.let { TokenMapUtils.toList(it) }?.get(0)?.status != fr.welvivik.sdk.card.CardStatus.Active) {
                    walletStateMutable.postValue(WalletState.Unavailable)
                    cardDetailsMutable.postValue(CardInfo("", "", "", StaticFileStore.getAndroidFile().defaultCreditCardImg))
                } else {
                    // On this path the state stays Loading, and Ready is posted only by
                    // onPaymentResult.
                    walletStateMutable.postValue(WalletState.Loading)
                    // cards is non-empty here, which requires wallet to be non-null.
                    val card: fr.welvivik.sdk.card.Card = TokenMapUtils.toList(wallet!!)[0]
                    try {
                        // A failure to set the default card is only reported, and the card details
                        // are still published below.
                        wallet.setDefaultCardId(card.id)
                        WalletUiUtils.reportWalletEvent("success to set default card")
                    } catch (e: Exception) {
                        WalletUiUtils.reportWalletEvent("failed to set default card")
                    }

                    // Details are published only when both bin and lastDigits are non-null. Otherwise
                    // cardDetailsLive keeps its previous value for this branch.
                    card.bin?.let { bin ->
                        card.lastDigits?.let { lastDigits ->
                            val cardDisplay = card.cardDisplay

                            // The longer CardInfo form is used only when getDrawable returns a value for
                            // the app context. Otherwise the four-argument form is used.
                            if (cardDisplay.getDrawable(PaymentsApp.getContext()) != null) {
                                cardDetailsMutable.postValue(
                                    CardInfo(
                                        bin,
                                        lastDigits,
                                        cardDisplay.label,
                                        StaticFileStore.getAndroidFile().defaultCreditCardImg,
                                        cardDisplay.getDrawable(PaymentsApp.getContext()),
                                        cardDisplay.foregroundColor
                                    )
                                )
                            } else {
                                cardDetailsMutable.postValue(
                                    CardInfo(
                                        bin,
                                        lastDigits,
                                        cardDisplay.label,
                                        StaticFileStore.getAndroidFile().defaultCreditCardImg
                                    )
                                )
                            }
                        }
                    }
                }
                // Every history emission replaces cardsLive with entries filtered first by recency
                // and then by status. Each entry then gets a brandCode looked up from the wallet
                // card with the same id. The observer is bound to owner, so it stops with that
                // lifecycle.
                walletManager?.getHceTransactions(PaymentsApp.getInstance(), 10)
                    ?.observe(owner, Observer { history ->
                        cardsMutable.setValue(
                            history
                                .filter { TransactionRecencyFilter.isWithinLastDay(it) }
                                .filter { TransactionStatusFilter.isSuccessfulOrCleared(it) }
                                .map { transaction ->
                                    CardTransactionInfo(transaction).apply {
                                        // When getCard does not return an fr.welvivik.sdk.v.f.d,
                                        // CardBrandCode.from receives null.
                                        brandCode = (
                                            CardBrandCode.from(
                                                (wallet?.getCard(
                                                    transaction.id
                                                ) as? fr.welvivik.sdk.v.f.d)?.mode
                                            )
                                        )
                                    }
                                }
                        )
                    })
            }

            override fun onPaymentResult(state: fr.welvivik.sdk.authentication.PinState?, error: fr.welvivik.sdk.SdkError?, data: Any?) {
                if (WalletEvent.ON_TIMER_HANDLED.isHandled()) return

                WalletEvent.ON_FINISH.setHandled(true)

                // A NotSet PIN state leads to the banner or to Unavailable. Any other state,
                // including null, posts Ready.
                if (state == fr.welvivik.sdk.authentication.PinState.NotSet) {
                    if (fr.welvivik.sdk.nfc.NfcHceManager.isHceAllowed(PaymentsApp.getContext())
                        && PreferenceStore.getInt("wallet_banner_seen_counter", 0) < 3
                    ) {
                        walletStateMutable.postValue(WalletState.Banner)
                    } else {
                        walletStateMutable.postValue(WalletState.Unavailable)
                    }
                } else {
                    walletStateMutable.postValue(WalletState.Ready)
                }

                // This callback always shows the default card and dismisses, whatever state was
                // posted.
                cardDetailsMutable.postValue(CardInfo("", "", "", StaticFileStore.getAndroidFile().defaultCreditCardImg))

                actionMutable.postValue(HomeAction.Dismiss)
            }

            override fun onStateChanged(error: EligibilityResult, data: Any?) {
                if (WalletEvent.ON_TIMER_HANDLED.isHandled()) return

                WalletEvent.ON_FINISH.setHandled(true)
                // Every eligibility change is reported as an HCE history failure before the state
                // is posted.
                CrashReporter.dispatcher.report(CrashReporter.CrashType.HCE_TRANSACTION_HISTORY_FAILED)
                if (!fr.welvivik.sdk.nfc.NfcHceManager.isHceAllowed(PaymentsApp.getContext())
                    || StaticFileStore.getAgreementDetails().walletId?.isEmpty() == true
                ) {
                }
                // Unavailable, the default card and Dismiss are posted for every eligibility
                // result.
                walletStateMutable.postValue(WalletState.Unavailable)
                cardDetailsMutable.postValue(CardInfo("", "", "", StaticFileStore.getAndroidFile().defaultCreditCardImg))

                actionMutable.postValue(HomeAction.Dismiss)
            }
        }

        // A new manager replaces any earlier one on each call. It is bound to owner's lifecycle
        // and uses the app context.
        walletManager = WalletManager(PaymentsApp.getContext(), owner.lifecycle, walletCallback)
        // The timer starts before the lifecycle observer is registered, so the 2000 ms window
        // covers the whole wallet load.
        countDownTimer?.start()
        walletManager?.registerLifecycleObserver()
    }

    /**
     * Each call starts a new state and creates the client anew for each request.
     */
    fun loadWaitingTransactions() {
        homeState = HistoryFeedState()
        ApiClientFactory.recreateExtendedClient(AppConfig.getInstance().config.isWaitingTransactionsEnabled())
            .getWaitingTransactions()
            .enqueue(object : NetworkCallback<WaitingTransactions>() {
                override fun onRestError(error: DefaultRestError) {
                    CrashReporter.dispatcher.report(CrashReporter.CrashType.PENDING_HISTORY)
                    // On failure, only the matching loaded flag is set. On success, only the data
                    // field is set, and HistoryFeedState.isLoaded decides when the state is
                    // complete.
                    homeState.transactionsLoaded = true
                    if (homeState.isLoaded()) {
                        // Callbacks read the homeState property when they run, so a response
                        // arriving after reset or a newer load writes into the newer state.
                        homeStateMutable.setValue(homeState)
                    }
                }

                override fun onData(result: WaitingTransactions) {
                    homeState.waitingTransactions = result.waitingCreditOrDebitList
                    if (homeState.isLoaded()) {
                        homeStateMutable.setValue(homeState)
                    }
                }
            })

        ApiClientFactory.recreateExtendedClient(AppConfig.getInstance().config.isWaitingTransactionsEnabled())
            .getCompletedTransactions("", "")
            .enqueue(object : NetworkCallback<HistoryFeed>() {
                override fun onRestError(error: DefaultRestError) {
                    CrashReporter.dispatcher.report(CrashReporter.CrashType.PENDING_HISTORY)
                    homeState.feedLoaded = true
                    if (homeState.isLoaded()) {
                        homeStateMutable.setValue(homeState)
                    }
                }

                override fun onData(historyFeed: HistoryFeed) {
                    homeState.historyFeed = historyFeed
                    if (homeState.isLoaded()) {
                        homeStateMutable.setValue(homeState)
                    }
                }
            })
    }


    /**
     * Each call returns a new LiveData. It runs the request on the IO dispatcher once it gains an
     * active observer and emits one result.
     */
    fun getEntitlementLoanOrder(): LiveData<ApiResult<LoanEntitlementOrderResponse>> =
        liveData(context = Dispatchers.IO) {
            emit(
                repository.requestLoanEntitlementOrder(
                    EntitlementLoanOrderRequest(NavigationButton.Home().displayButton)
                )
            )
        }


    /**
     * Fields are not zero-padded, so month 3 and day 7 print as 3 and 7.
     */
    private fun formatDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): String {
        return "$year-$month-$day $hour:$minute:$second"
    }

    /**
     * Built anew on every call. Amounts and counts are fixed literals, and only the year fields
     * and the two GroupEventsLimitInfo timestamps follow the clock.
     */
    private fun buildMockTransferLimit(): TransferLimit {
        return TransferLimit(
            MaxTransfer(
                1,
                50_000.0,
                3_600.0,
                "50,000",
                "3,600",
                0,
                "2021-01-01 00:00:00.000",
                50_000.0,
                "50,000",
                Calendar.getInstance().get(Calendar.YEAR),
                0.0,
                null
            ),
            MaxTransfer(
                1,
                3_600.0,
                3_600.0,
                "3,600",
                "3,600",
                1,
                "2021-01-01 00:00:00.000",
                0.0,
                null,
                Calendar.getInstance().get(Calendar.YEAR),
                12_000.0,
                "12,000"
            ),
            GroupEventsLimitInfo(
                7,
                1,
                formatDateTime(
                    Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1,
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE),
                    Calendar.getInstance().get(Calendar.SECOND)
                ),
                formatDateTime(
                    Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 7,
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE),
                    Calendar.getInstance().get(Calendar.SECOND)
                )
            ),
            EventsLimitInfo(
                310,
                10,
                310,
                10
            )
        )
    }

    /**
     * The limit is stored before it is published, and what the store returns is what is published,
     * so transferLimitLive and StaticFileStore hold the same limit.
     */
    private fun applyMockTransferLimitTo() {
        val mockTransferLimit = buildMockTransferLimit()
        StaticFileStore.setTransferLimit(mockTransferLimit)
        transferLimitMutable.setValue(StaticFileStore.getTransferLimit())
    }
}
