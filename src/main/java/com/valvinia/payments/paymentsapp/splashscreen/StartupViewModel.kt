/*
 * Runs the splash-screen startup sequence. Each method sends one network request or makes a local
 * check, stores what comes back in StaticFileStore, and reports the outcome by posting a
 * StartupState to the shared state LiveData. The methods never call one another, so the order of
 * steps is set by whoever observes state and triggers the next call. Later steps read what earlier
 * ones stored: checkWalletRegistration dereferences the agreement details saved by
 * loadAgreementDetails, and checkOnBoardingStatus reads the onboarding status saved by
 * loadUserStatus. Most failures post ERROR, while loadBanks and loadUserPermissions post no state
 * at all.
 */
package com.valvinia.payments.paymentsapp.splashscreen

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.paymentsapp.TokenPreset
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.config.BaseConfig
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.UpdateTokenAfterWalletRegistrationBody
import com.valvinia.payments.paymentsapp.entities.server.response.BanksResponse
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.EventsLimitInfo
import com.valvinia.payments.paymentsapp.entities.server.response.GroupEventsLimitInfo
import com.valvinia.payments.paymentsapp.entities.server.response.RoutingRespond
import com.valvinia.payments.paymentsapp.entities.server.response.TransferLimit
import com.valvinia.payments.paymentsapp.entities.server.response.UserPermissionsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.send.MaxTransfer
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatus
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatusResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.model.UserStatusEnum
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileLoader
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.AppLogger
import com.valvinia.payments.paymentsapp.utils.CrashReporter
import com.valvinia.payments.paymentsapp.utils.executeWithRetry
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.managers.TokenMapUtils
import com.valvinia.payments.paymentsapp.wallet.managers.WalletCallback
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager
import com.soltefen.mobile.Glassbox
import java.util.Calendar

interface StartupViewModel {



    fun checkVersionAndLoadConfig()
    fun loadRoutingData()
    fun loadAgreementDetails()
    fun checkWalletRegistration(context: Context, lifecycleOwner: LifecycleOwner)
    fun loadBanks()
    fun loadUserStatus()
    fun checkOnBoardingStatus()
    val state: MutableLiveData<StartupState>
    fun loadUserPermissions()


    /**
     * Keeps just two mutable fields, tokenSwitch and walletManager; all loaded data is written to
     * the shared StaticFileStore rather than kept on the instance.
     */
    class StartupViewModelImpl() :
        StartupViewModel {


        // Null until checkWalletRegistration takes its delayed-token branch, which sets it from
        // the agreement's digitizedCardId; the wallet callbacks may overwrite it later.
        private var tokenSwitch: Boolean? = null

        // Starts at LOADING. postValue is used everywhere, so network callbacks on any thread can
        // update it, and a main-thread observer may see only the latest of several quick posts.
        override val state: MutableLiveData<StartupState> = MutableLiveData(StartupState.LOADING)
        // Passed to executeWithRetry as retryAttempt for the token-switch update.
        private val retryCount = 3
        // Sent with every fetchRoutingData request.
        private val channelId = 1
        // Created only when checkWalletRegistration finds tokenSwitch false; the callbacks reach
        // it through ?. because it is assigned after the callback object is built.
        private var walletManager: WalletManager? = null

        // Builds a TransferLimit from fixed literal amounts, which buildTransferLimit returns
        // unchanged when StaticFileStore holds no boundaries. The window dates come from the clock
        // on each call: the start is one day and the end seven days after today, with MONTH + 1
        // because Calendar months are zero-based.
        fun createMockTransferLimit(): TransferLimit {
            return TransferLimit(
                MaxTransfer(
                    1,
                    3600.00,
                    3600.00,
                    "3,600",
                    "3,600",
                    1,
                    "2021-01-01 00:00:00.000",
                    00.00,
                    null,
                    Calendar.getInstance().get(Calendar.YEAR),
                    12000.00,
                    "12,000"
                ),
                MaxTransfer(
                    1,
                    50000.00,
                    3600.00,
                    "50,000",
                    "3,600",
                    0,
                    "2021-01-01 00:00:00.000",
                    50000.00,
                    "50,000",
                    Calendar.getInstance().get(Calendar.YEAR),
                    0.0,
                    null
                ),
                GroupEventsLimitInfo(
                    7,
                    1,
                    DateFormatter.formatDateTime(
                        Calendar.getInstance().get(Calendar.YEAR),
                        Calendar.getInstance().get(Calendar.MONTH) + 1,
                        Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE),
                        Calendar.getInstance().get(Calendar.SECOND)
                    ),
                    DateFormatter.formatDateTime(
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

        // Starts from createMockTransferLimit and, when StaticFileStore.getMutual() has
        // boundaries, replaces the whole object with values from them, so the result is never
        // partly default. Each amount goes in twice, once converted to Double and once as
        // received. The transfer side carries the monthly limit and the request side the yearly
        // deposit limit. Group window dates are computed from the clock exactly as in the default.
        fun buildTransferLimit(): TransferLimit {
            var transfer = createMockTransferLimit()
            StaticFileStore.getMutual()?.boundaries?.let {
                transfer = TransferLimit(
                    MaxTransfer(
                        1,
                        it.transfer.amountLeftToTransfer.toDouble(),
                        it.transfer.dailyTransferAmountLimit.toDouble(),
                        it.transfer.amountLeftToTransfer,
                        it.transfer.dailyTransferAmountLimit,
                        1,
                        it.transfer.transferLimitOpeningTimestamp,
                        0.0,
                        null,
                        Calendar.getInstance().get(Calendar.YEAR),
                        it.transfer.monthlyTransferAmountLimit.toDouble(),
                        it.transfer.monthlyTransferAmountLimit
                    ),
                    MaxTransfer(
                        1,
                        it.request.amountLeftToRequest.toDouble(),
                        it.request.dailyRequestAmountLimit.toDouble(),
                        it.request.amountLeftToRequest,
                        it.request.dailyRequestAmountLimit,
                        0,
                        it.request.requestLimitOpeningTimestamp,
                        it.request.maxYearlyDepositLimitAmt,
                        it.request.maxYearlyDepositLimitAmt.toString(),
                        Calendar.getInstance().get(Calendar.YEAR),
                        0.0,
                        null
                    ),
                    GroupEventsLimitInfo(
                        it.group.maxDaysForRequest,
                        it.group.minDaysForRequest,
                        DateFormatter.formatDateTime(
                            Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH) + 1,
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1,
                            Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                            Calendar.getInstance().get(Calendar.MINUTE),
                            Calendar.getInstance().get(Calendar.SECOND)
                        ),
                        DateFormatter.formatDateTime(
                            Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH) + 1,
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 7,
                            Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                            Calendar.getInstance().get(Calendar.MINUTE),
                            Calendar.getInstance().get(Calendar.SECOND)
                        )
                    ),
                    EventsLimitInfo(
                        it.events.singleMonthlyRequestsRemainingQuantity,
                        it.events.groupDailyRequestsRemainingQuantity,
                        it.events.groupMonthlyRequestsRemainingQuantity,
                        it.events.singleDailyRequestsRemainingQuantity
                    )
                )
            }
            return transfer
        }

        // Skips the network and posts ON_BOARDING_LOADED at once when there is nothing to check:
        // no agreement, an empty serial id, no stored onboarding user id, or onboarding already
        // ONBOARDING_DONE.
        override fun checkOnBoardingStatus() {
            // A null stored onboarding status also takes this branch, because ?.userId then yields
            // null.
            if (StaticFileStore.getAgreementDetails() == null  ||
                StaticFileStore.getAgreementDetails()!!.agreementSerialId == "" ||
                StaticFileStore.getOnBoardingStatus()?.userId == null ||
                StaticFileStore.getOnBoardingStatus()?.onboardingStatus == OnBoardingStatus.ONBOARDING_DONE) {
                state.postValue(StartupState.ON_BOARDING_LOADED)
            } else {
                    // The session flag here comes only from the existing-onboarding config,
                    // whereas loadUserStatus also accepts new onboarding.
                    val useExtendedSession = AppConfig.getInstance().config.isExistingOnboarding()
                    val extendedClient = ApiClientFactory.recreateExtendedClient(useExtendedSession)
                    // On success the user details are stored before ON_BOARDING_LOADED is posted;
                    // any REST error posts ERROR instead.
                    extendedClient.getUserDetails().enqueue(object : NetworkCallback<UserDetailsResponse>() {
                        override fun onRestError(error: DefaultRestError?) {
                            state.postValue(StartupState.ERROR)
                        }

                        override fun onData(response: UserDetailsResponse?) {
                            StaticFileStore.setUserDetails(response)
                            state.postValue(StartupState.ON_BOARDING_LOADED)
                        }
                    })

            }
        }

        // With no agreement or no serial id, posts USER_STATUS_LOADED immediately and leaves both
        // the stored onboarding status and the user status untouched.
        override fun loadUserStatus() {
            if (StaticFileStore.getAgreementDetails() == null ||
                StaticFileStore.getAgreementDetails()!!.agreementSerialId.isNullOrEmpty()
            ) {
                state.postValue(StartupState.USER_STATUS_LOADED)
            } else {
                // True for either the existing or the new onboarding configuration.
                val useExtendedSession =  AppConfig.getInstance().config.isExistingOnboarding() || AppConfig.getInstance().config.isNewOnboarding()

                val extendedClient = ApiClientFactory.recreateExtendedClient(useExtendedSession)

                // Stores the onboarding status that checkOnBoardingStatus reads later;
                // USER_STATUS_LOADED is posted only after the response arrives, and a REST error
                // posts ERROR.
                extendedClient.getOnBoardingStatus().enqueue(object :
                    NetworkCallback<OnBoardingStatusResponse>() {
                    override fun onRestError(error: DefaultRestError?) {
                        state.postValue(StartupState.ERROR)
                    }

                    override fun onData(response: OnBoardingStatusResponse?) {
                        StaticFileStore.setOnBoardingStatus(response)
                        state.postValue(StartupState.USER_STATUS_LOADED)
                    }
                })

                // Runs right after enqueueing, without waiting for the response, so the user
                // status depends on the agreement alone: verified bank accounts give
                // EXIST_WITH_VERIFIED_ACCOUNT, and anything else gives
                // EXIST_WITHOUT_VERIFIED_ACCOUNT.
                if (StaticFileStore.getAgreementDetails()!!.hasVerifiedBankAccounts()) {
                    StaticFileStore.setUserStatus(UserStatusEnum.EXIST_WITH_VERIFIED_ACCOUNT)
                } else {
                    StaticFileStore.setUserStatus(UserStatusEnum.EXIST_WITHOUT_VERIFIED_ACCOUNT)
                }
            }


        }

        // Posts no state, so startup neither waits for the bank list nor fails on it.
        override fun loadBanks() {
                ApiClientFactory.getExtendedClient().getBanks().enqueue(BankListCallback())
        }

        // Nested class with no access to state; it only fills the shared map from bank number to
        // bank name.
        class BankListCallback : NetworkCallback<BanksResponse>() {
            override fun onData(response: BanksResponse?) {
                // Clearing first drops banks missing from the new list. A null response or list
                // leaves the map empty, and a repeated bankNumber keeps the last name seen.
                StaticFileStore.getBankNumberStringMap().clear()
                response?.banksList?.forEach { bankItem ->
                    StaticFileStore.getBankNumberStringMap()[bankItem.bankNumber] = bankItem.bankName
                }
            }

            /**
             * REST errors are ignored, leaving whatever the map held before.
             */
            override fun onRestError(error: DefaultRestError) {
            }

        }
        // Clears the cached static files when the stored load version is older, then loads them.
        // Only a load error posts a state (ERROR); success posts nothing.
        override fun checkVersionAndLoadConfig() {
            val loader = StaticFileLoader()

            // Cached static files are dropped once per app version
            if (215 > PreferenceStore.getInt(
                    "last_load_version_number", 0
                )) {
                // The stored value defaults to 0, so a first launch deletes the files and records
                // 215; the next launch compares 215 > 215, which is false, and keeps the cache.
                loader.deleteAllFiles()
                PreferenceStore.putInt(
                    "last_load_version_number",
                    215
                )
            }
            loader.load(object : StaticFileLoader.LoadListener {
                override fun onSuccess() {
                }

                override fun onError(error: DefaultRestError) {
                    state.postValue(StartupState.ERROR)
                }
            }, false)
        }

        // Reads the agreement details with !!, so loadAgreementDetails must have stored them
        // first. Nothing happens when walletId is empty or delayedTokenExistenceSwitch is off.
        override fun checkWalletRegistration(context: Context, lifecycleOwner: LifecycleOwner) {
            if (StaticFileStore.getAgreementDetails()!!.walletId.isNullOrEmpty()) {

            } else if (StaticFileStore.getAgreementDetails()!!.delayedTokenExistenceSwitch) {
                // tokenSwitch becomes true only for a non-null, nonzero digitizedCardId; a value
                // of 0L or null both give false.
                if (StaticFileStore.getAgreementDetails()?.digitizedCardId != null) {
                    if (StaticFileStore.getAgreementDetails()?.digitizedCardId == 0L) {
                        tokenSwitch = false
                    } else {
                        tokenSwitch = true
                    }
                } else {
                    tokenSwitch = false
                }

                // A false switch sets up a WalletManager whose callbacks may revise tokenSwitch
                // and end startup with EXIT or ERROR.
                if (tokenSwitch == false) {
                    val callback = object : WalletCallback {
                        override fun onStateChanged(error: EligibilityResult, data: Any?) {
                            // A Completed result shows the generic error dialog, whose action
                            // posts EXIT; any other result shows the connection error dialog,
                            // whose action resets tokenSwitch and posts EXIT.
                            if (error is EligibilityResult.Completed) {
                                ErrorHandler.showError(
                                    context,
                                    DefaultRestError(), *arrayOf(NamedRunnable {
                                        state.postValue(StartupState.EXIT)
                                    })
                                )
                            } else {
                                DialogFactory.handleConnectionError(context, DialogFactory.ConnectionErrorType.SYSTEM_TEST) {
                                    tokenSwitch = false
                                    state.postValue(StartupState.EXIT)
                                }
                            }
                            // Reached after either dialog is shown, so this runs on every state
                            // change.
                            walletManager?.registerLifecycleObserver()
                        }

                         override fun onPaymentResult(pinState: fr.welvivik.sdk.authentication.PinState?, error: fr.welvivik.sdk.SdkError?, data: Any?) {
                            // Any pin state other than NotSet counts as having a token; the
                            // connection error dialog is shown regardless, and its action posts
                            // EXIT.
                            tokenSwitch = pinState != fr.welvivik.sdk.authentication.PinState.NotSet
                            DialogFactory.handleConnectionError(context, DialogFactory.ConnectionErrorType.SYSTEM_TEST) {
                                state.postValue(StartupState.EXIT)
                            }

                        }

                        override fun onAccountLoaded(wallet: fr.welvivik.sdk.Wallet?, data: Any?) {
                            val tokenList = wallet?.let { TokenMapUtils.toList(it) }
                            // True only when the wallet yields at least one token and the first
                            // one is Active. A null wallet or an empty list gives false, which
                            // deletes the wallet and posts ERROR.
                            tokenSwitch = tokenList != null && tokenList.isNotEmpty() && tokenList[0].status == fr.welvivik.sdk.card.CardStatus.Active
                            if (tokenSwitch == false) {
                                walletManager?.deleteWallet()
                                state.postValue(StartupState.ERROR)
                            }

                        }

                    }
                    walletManager = WalletManager(
                        context,
                        lifecycleOwner.lifecycle,
                        callback
                    )
                }


                // Sends the switch computed above without waiting for any wallet callback; the
                // field is read once into tokenSwitchValue when the request body is built.
                if (tokenSwitch != null) {
                    val tokenSwitchValue = tokenSwitch!!
                    // retryCount is passed as retryAttempt. Success only logs, and a REST error
                    // that reaches this callback posts ERROR.
                    executeWithRetry(
                        ApiClientFactory.getExtendedClient().updateTokenAfterWalletRegistration(
                            UpdateTokenAfterWalletRegistrationBody(tokenSwitchValue)
                        ),
                        object : NetworkCallback<DefaultRestEntity>() {
                            override fun onData(entity: DefaultRestEntity?) {
                                AppLogger.debug(this::class.simpleName.toString(), "WalletRegSwtchLoaded")
                            }

                            override fun onRestError(error: DefaultRestError?) {
                                state.postValue(StartupState.ERROR)
                            }

                        },
                        retryAttempt = retryCount
                    )
                }
            }
        }

        // Stores the agreement before choosing a state, so later steps that read it find it even
        // when READY is posted.
        override fun loadAgreementDetails() {
            ApiClientFactory.getExtendedClient().getAgreementDetails("", "")
                .enqueue(object : NetworkCallback<AgreementDetailsResponse>() {
                    override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {

                        StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                        // READY is posted when there is no serial id, or when a serial exists but
                        // partyFirstName is empty; AGREEMENT_LOADED needs both to be present.
                        if (agreementDetailsResponse.agreementSerialId.isNullOrEmpty()) {
                            state.postValue(StartupState.READY)
                        } else {
                            if (agreementDetailsResponse.partyFirstName.isNullOrEmpty()) {
                                state.postValue(StartupState.READY)
                            } else {
                                state.postValue(StartupState.AGREEMENT_LOADED)
                            }
                        }
                        // Reports the prefix plus the number as a custom event after the state is
                        // posted; any exception is swallowed, so reporting cannot change the
                        // startup outcome.
                        try {
                            Glassbox.reportCustomEvent(
                                "phoneNumber",
                                StaticFileStore.getAgreementDetails()!!.phoneNumberPrefix + StaticFileStore.getAgreementDetails()!!.phoneNumber
                            )
                        } catch (e: Exception) {

                        }
                    }

                    // A crash report tagged AGREEMENT_LOADING is sent before ERROR is posted.
                    override fun onRestError(error: DefaultRestError?) {
                        CrashReporter.dispatcher
                            .report(CrashReporter.CrashType.AGREEMENT_LOADING)
                        state.postValue(StartupState.ERROR)
                    }
                })
        }
        // Uses the default client, unlike the other requests here, which go through the extended
        // client.
        override fun loadRoutingData() {
            ApiClientFactory.getDefaultClient()
                .fetchRoutingData(channelId, "5.7.1")
                .enqueue(object : NetworkCallback<RoutingRespond>() {
                    override fun onData(result: RoutingRespond) {
                        val mode = AppConfig.getInstance().config.mode

                        // In debug and integration modes a configured sessionToken replaces the
                        // server's queueSerialId as the cached text, unless the token is null or
                        // equals TokenPreset.Default; every other mode always caches
                        // queueSerialId.
                        when (mode) {
                            BaseConfig.ConfigMode.MODE_DEBUG -> {
                                if (AppConfig.getInstance().config.sessionToken == null ||
                                    AppConfig.getInstance().config.sessionToken == TokenPreset.Default.value
                                ) {
                                    StaticFileStore.setCachedText(result.queueSerialId)
                                } else {
                                    StaticFileStore.setCachedText(AppConfig.getInstance().config.sessionToken)
                                }
                            }

                            BaseConfig.ConfigMode.INTEGRATION -> {
                                if (AppConfig.getInstance().config.sessionToken == null ||
                                    AppConfig.getInstance().config.sessionToken == TokenPreset.Default.value
                                ) {
                                    StaticFileStore.setCachedText(result.queueSerialId)
                                } else {
                                    StaticFileStore.setCachedText(AppConfig.getInstance().config.sessionToken)
                                }
                            }

                            else -> {
                                StaticFileStore.setCachedText(result.queueSerialId)
                            }
                        }
                        // These values are stored before actionCode is checked, so a MAINTENANCE
                        // or BLOCK response still overwrites them.
                        StaticFileStore.setDisplayButtons(result.displayButtons)
                        StaticFileStore.setFeaturesMap(result.featuresMap)
                        StaticFileStore.setCachedCount(result.legalAgreementVersionNumber)
                        // The transfer limit is rebuilt only when the newly stored feature map
                        // enables payment limits; otherwise it is not touched here.
                        StaticFileStore.getFeaturesMap()?.let {
                            if (it.paymentLimitsEnabled){
                                StaticFileStore.setTransferLimit(buildTransferLimit())
                            }
                        }



                        when (result.actionCode) {
                            RoutingRespond.Action.OK -> {
                                state.postValue(StartupState.ROUTING_DATA_LOADED)
                            }

                            RoutingRespond.Action.MAINTENANCE -> {
                                state.postValue(StartupState.MAINTENANCE)
                            }

                            RoutingRespond.Action.BLOCK -> {
                                state.postValue(StartupState.FORCE_UPDATE)
                            }


                            else -> {
                                state.postValue(StartupState.ERROR)
                            }
                        }
                    }

                    override fun onRestError(error: DefaultRestError) {
                        CrashReporter.dispatcher.report(CrashReporter.CrashType.ROUTING_DATA)
                        state.postValue(StartupState.ERROR)
                    }
                })
        }


        // Like loadBanks, posts no state; the result only lands in StaticFileStore.
        override fun loadUserPermissions() {
            val call = ApiClientFactory.getExtendedClient().getUserPermissions()
            call.enqueue(PermissionsCallback())
        }
        // Nested class with no access to state; it only writes the permission list.
        class PermissionsCallback : NetworkCallback<UserPermissionsResponse>() {


            override fun onData(response: UserPermissionsResponse?) {
                // A null response stores null, not an empty list.
                StaticFileStore.setUserPermissions(response?.presentationPermissions)
            }

            override fun onRestError(error: DefaultRestError?) {
                // A 204 return code stores an empty list; any other error, including a null error,
                // stores every UserPermissionsType value.
                if (error?.returnCode != 204) {
                    StaticFileStore.setUserPermissions(UserPermissionsType.values().toList())
                } else {
                    StaticFileStore.setUserPermissions(ArrayList())
                }

            }

        }


    }
}
