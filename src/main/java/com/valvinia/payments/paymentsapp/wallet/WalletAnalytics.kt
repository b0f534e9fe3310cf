/*
 * Sends wallet monitoring events to the server through logEvent, which puts the event code, an
 * optional eligibility or SDK error message and optional wallet details into a MonitoringLogBody
 * and sends it without reading the reply. Most report methods log at once. The tap-and-pay, hybrid
 * PIN and unlock-to-pay report methods first check hasAgreementDetails, and if that check fails
 * they defer the event. A deferred event runs a chain of nested callbacks: installation
 * registration, then a routing request whose queue serial id is cached, then an agreement details
 * request whose result is stored in StaticFileStore, and only then logEvent. Constructor fields
 * carry the pending eligibility and error through each chain.
 */
package com.valvinia.payments.paymentsapp.wallet

import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.MonitoringLogBody
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.RoutingRespond
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.errors2.InstallationIdManager
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.analytics.WalletEvents
import com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks.DeviceIdErrorCode
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.utils.eligibilityDenialMessage
import com.valvinia.payments.paymentsapp.utils.executeIgnoringResult
import com.valvinia.payments.paymentsapp.utils.welvivikErrorMessage
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.soltefen.mobile.Glassbox

object WalletAnalytics {

    /**
     * Every report method ends up here, and every shown caller passes PaymentMethod.WALLET. Each
     * request goes through the extended API client and executeIgnoringResult, so callers get no
     * success or failure signal back.
     */
    private fun logEvent(walletId: PaymentMethod, event: WalletEventCode, eligibility: EligibilityResult? = null, error: fr.welvivik.sdk.SdkError? = null, walletDetails: ExtraWalletDetails? = null) {
        when {
            // The branches are checked in order, so an eligibility result takes precedence when
            // both eligibility and error are given. walletDetails reaches the log body in every
            // branch.
            eligibility != null -> {
                // Example: reportWalletCreationFailure(result) with a non-null result lands here,
                // and the text from eligibilityDenialMessage becomes the message argument.
                ApiClientFactory.getExtendedClient().logMonitoring(MonitoringLogBody.buildMonitoringLog(
                    walletId,
                    event,
                    eligibilityDenialMessage(eligibility),
                    extraWalletDetails = walletDetails
                )).executeIgnoringResult()
            }
            error != null -> {
                // Reached only when eligibility is null; the message comes from
                // welvivikErrorMessage.
                ApiClientFactory.getExtendedClient().logMonitoring(MonitoringLogBody.buildMonitoringLog(
                    walletId,
                    event,
                    welvivikErrorMessage(error),
                    extraWalletDetails = walletDetails
                )).executeIgnoringResult()
            }
            else -> {
                // Events with neither input, such as reportPermissionApprove, leave the message
                // argument out entirely.
                ApiClientFactory.getExtendedClient().logMonitoring(MonitoringLogBody.buildMonitoringLog(
                    walletId,
                    event,
                    extraWalletDetails = walletDetails
                )).executeIgnoringResult()
            }
        }
    }

    // True when the agreement details and the queue serial id are all known, so an event can be sent right away
    private fun hasAgreementDetails(): Boolean {
        // getAgreementDetails is read four times. If it returns null, each safe call yields null,
        // isNullOrEmpty is true, and the result is false. Example: details are stored but
        // phoneNumberPrefix is empty, so the result is false and the caller takes the registration
        // path.
        return !StaticFileStore.getAgreementDetails()?.agreementSerialId.isNullOrEmpty() &&
                !StaticFileStore.getAgreementDetails()?.deviceId.isNullOrEmpty() &&
                !StaticFileStore.getAgreementDetails()?.phoneNumber.isNullOrEmpty() &&
                !StaticFileStore.getAgreementDetails()?.phoneNumberPrefix.isNullOrEmpty() &&
                !StaticFileStore.getCachedText().isNullOrEmpty()
    }

        /**
         * The WalletEvents tracking call runs before the check, so it happens on both paths. The
         * monitoring event is tagged UNLOCK_2_PAY, the same event Unlock2PaySuccessDeviceCallback
         * sends at the end of its chain.
         */
        fun reportTapAndPaySuccess(){
        WalletEvents.trackWalletUnlockPay()
        if (hasAgreementDetails()) {
            logEvent(
                PaymentMethod.WALLET,
                WalletEventCode.WALLET_TAP_AND_PAY_SUCCESS,
                null,
                null,
                ExtraWalletDetails(payIdentificationTypeCode = PayIdentificationType.UNLOCK_2_PAY)
            )
        } else {
            // Without agreement details the event is not sent here. The environment is selected,
            // the installation manager is initialised with the application instance, and
            // registration starts with a callback that sends the event once its chain completes.
            AppConfig.selectEnvironment("release")
            InstallationIdManager.init(PaymentsApp.getInstance())
            InstallationIdManager.getInstance()
                .registerInstallation(
                    PaymentsApp.getInstance(),
                    Unlock2PaySuccessDeviceCallback()
                )
        }
        }
        /**
         * Both optional inputs pass through to logEvent, where eligibility takes precedence over
         * error. No wallet details are attached, either here or at the end of
         * TapAndPayFailureDeviceCallback.
         */
        fun reportTapAndPayFailure(error: fr.welvivik.sdk.SdkError? = null, eligibility: EligibilityResult? = null) {
        if (hasAgreementDetails()) {
            logEvent(
                PaymentMethod.WALLET,
                WalletEventCode.WALLET_TAP_AND_PAY_FAILURE,
                eligibility,
                error,
                null
            )
        } else {
            // The callback captures the pending eligibility and error, so they survive the
            // asynchronous registration and network steps.
            AppConfig.selectEnvironment("release")
            InstallationIdManager.init(PaymentsApp.getInstance())
            InstallationIdManager.getInstance()
                .registerInstallation(
                    PaymentsApp.getInstance(),
                    TapAndPayFailureDeviceCallback(eligibility, error)
                )
        }
    }

    /**
     * A null error still logs the event, through the else branch of logEvent and with no message.
     */
    fun reportOtpValidationFailure(error: fr.welvivik.sdk.SdkError?) {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_VALIDATION_OTP_FAILURE, null, error, null)
    }

    fun reportOtpValidationSuccess() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_VALIDATION_OTP_SUCCESS, null, null, null)
    }

    /**
     * A null eligibility likewise falls through to the else branch and logs a bare failure event.
     */
    fun reportWalletCreationFailure(eligibility: EligibilityResult?) {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_CREATION_FAILURE, eligibility, null, null)
    }

    fun reportWalletCreationSuccess() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_CREATION_SUCCESS, null, null, null)
    }


    /**
     * Sends the tap-and-pay failure code. Only the HYBRID_PIN detail tells it apart from
     * reportTapAndPayFailure and reportUnlock2PayFailure.
     */
    fun reportHybridPinFailure(error: fr.welvivik.sdk.SdkError? = null, eligibility: EligibilityResult? = null) {
        if (hasAgreementDetails()) {
            logEvent(
                PaymentMethod.WALLET,
                WalletEventCode.WALLET_TAP_AND_PAY_FAILURE,
                eligibility,
                error,
                ExtraWalletDetails(payIdentificationTypeCode = PayIdentificationType.HYBRID_PIN)
            )
        } else {
            // Deferred path: HybridPinDeviceCallback sends the same code and HYBRID_PIN details
            // when its chain ends.
            AppConfig.selectEnvironment("release")
            InstallationIdManager.init(PaymentsApp.getInstance())
            InstallationIdManager.getInstance()
                .registerInstallation(
                    PaymentsApp.getInstance(),
                    HybridPinDeviceCallback(eligibility, error)
                )
        }
    }

    /**
     * Same flow as reportTapAndPaySuccess, but it tracks trackWalletHybridFinish and tags the
     * event HYBRID_PIN. The tracking call runs before the agreement check.
     */
    fun reportHybridPinSuccess(){
        WalletEvents.trackWalletHybridFinish()
        if (hasAgreementDetails()) {
            logEvent(
                PaymentMethod.WALLET,
                WalletEventCode.WALLET_TAP_AND_PAY_SUCCESS,
                null,
                null,
                ExtraWalletDetails(payIdentificationTypeCode = PayIdentificationType.HYBRID_PIN)
            )
        } else {
            AppConfig.selectEnvironment("release")
            InstallationIdManager.init(PaymentsApp.getInstance())
            InstallationIdManager.getInstance()
                .registerInstallation(
                    PaymentsApp.getInstance(),
                    HybridPinSuccessDeviceCallback()
                )
        }
    }

    /**
     * This method and the simple report methods around it call logEvent directly without checking
     * hasAgreementDetails, so they never start registration.
     */
    fun reportIndicationWithOtp() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_INDICATION_WITH_OTP, null, null, null)
    }

    fun reportIndicationWithoutOtp() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_INDICATION_WITHOUT_OTP, null, null, null)
    }

    fun reportNotPresentCustomerServiceOtp() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_NOT_PRESENT_BUTTON_CUSTOMER_SERVICE_OTP, null, null, null)
    }

    fun reportPermissionApprove() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_PERMISSION_APPROVE, null, null, null)
    }

    fun reportPermissionDeny() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_PERMISSION_DENY, null, null, null)
    }

    fun reportPresentCustomerServiceOtp() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_PRESENT_BUTTON_CUSTOMER_SERVICE_OTP, null, null, null)
    }

    fun reportPressCustomerServiceOtp() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_PRESS_CUSTOMER_SERVICE_OTP, null, null, null)
    }

    fun reportRegistrationCompleteExit() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_REGISTRATION_COMPLETE_EXIT, null, null, null)
    }

    fun reportRegistrationCompleteFailure() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_REGISTRATION_COMPLETE_FAILURE, null, null, null)
    }

    /**
     * The only simple report method that passes caller-supplied wallet details to the log body.
     */
    fun reportRegistrationCompleteSuccess(walletDetails: ExtraWalletDetails) {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_REGISTRATION_COMPLETE_SUCCESS, null, null, walletDetails)
    }

    fun reportSendOtpFailure(error: fr.welvivik.sdk.SdkError?) {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_SEND_OTP_FAILURE, null, error, null)
    }

    fun reportSendOtpSuccess() {
        logEvent(PaymentMethod.WALLET, WalletEventCode.WALLET_SEND_OTP_SUCCESS, null, null, null)
    }

    /**
     * Mirrors reportHybridPinFailure but tags UNLOCK_2_PAY. The deferred path uses
     * Unlock2PayDeviceCallback, which sends the same code and details.
     */
    fun reportUnlock2PayFailure(error: fr.welvivik.sdk.SdkError? = null, eligibility: EligibilityResult? = null) {
        if (hasAgreementDetails()) {
            logEvent(
                PaymentMethod.WALLET,
                WalletEventCode.WALLET_TAP_AND_PAY_FAILURE,
                eligibility,
                error,
                ExtraWalletDetails(payIdentificationTypeCode = PayIdentificationType.UNLOCK_2_PAY)
            )
        } else {
            AppConfig.selectEnvironment("release")
            InstallationIdManager.init(PaymentsApp.getInstance())
            InstallationIdManager.getInstance()
                .registerInstallation(
                    PaymentsApp.getInstance(),
                    Unlock2PayDeviceCallback(eligibility, error)
                )
        }
    }

    /**
     * First link of the deferred tap-and-pay failure chain. Each report call creates a fresh
     * instance, so every deferred event gets its own retry budget.
     */
    class TapAndPayFailureDeviceCallback constructor(
        private val eligibility: EligibilityResult?,
        private val error: fr.welvivik.sdk.SdkError?,
    ) : InstallationIdManager.InstallationCallback {

        // Registration is retried up to this many times on error
        private var retriesLeft: Int = 5

        override fun onSuccess(deviceId: String) {
            // The new device id goes to the application object before the routing request. That
            // request uses fixed arguments and the default client, not the extended client used
            // for logging.
            PaymentsApp.getInstance().onResult(deviceId)
            ApiClientFactory.getDefaultClient().fetchRoutingData(
                1,
                "5.7.1"
            ).enqueue(
                TapAndPayFailureRoutingCallback(eligibility, error)
            )
        }

        override fun onError(errCode: DeviceIdErrorCode, exception: Exception) {
            // The post-decrement compares the old value: with 5 it retries on the errors where the
            // counter reads 5, 4, 3, 2 and 1. The sixth error sees 0 and stops, so there are six
            // attempts in all.
            if (retriesLeft-- > 0) {
                retryRegistration()
            }
        }

        /**
         * Stored ids are cleared and forceNewStore is set before registering again. Passing this
         * same instance keeps the retriesLeft countdown shared across attempts.
         */
        fun retryRegistration() {
            InstallationIdManager.getInstance().clearStoredIds(PaymentsApp.getInstance())
            InstallationIdManager.getInstance().forceNewStore = true
            InstallationIdManager.getInstance().registerInstallation(PaymentsApp.getInstance(), this@TapAndPayFailureDeviceCallback)
        }

        /**
         * Second link: runs after registration succeeds and hands eligibility and error on to the
         * agreement step.
         */
        class TapAndPayFailureRoutingCallback constructor(
            private val eligibility: EligibilityResult?,
            private val error: fr.welvivik.sdk.SdkError?
        ) : NetworkCallback<RoutingRespond>() {

            override fun onData(result: RoutingRespond) {
                // The queue serial id is cached before the agreement request; it is one of the
                // values hasAgreementDetails reads.
                StaticFileStore.setCachedText(result.queueSerialId)
                ApiClientFactory.getExtendedClient().getAgreementDetails("", "").enqueue(
                    TapAndPayFailureAgreementCallback(eligibility, error)
                )
            }

            /**
             * A routing error ends the chain here. The event is not logged, and registration is
             * not retried.
             */
            override fun onRestError(error: DefaultRestError) {
            }

            class TapAndPayFailureAgreementCallback constructor(
                private val eligibility: EligibilityResult?,
                private val error: fr.welvivik.sdk.SdkError?
            ) : NetworkCallback<AgreementDetailsResponse>() {

                /**
                 * Last link: the response is stored first, so the reads below and
                 * hasAgreementDetails in later report calls see it.
                 */
                override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                    StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                    try {
                        // The !! reads throw if no details are stored. The empty catch absorbs
                        // that and any Glassbox failure, so logEvent below still runs.
                        Glassbox.reportCustomEvent(
                            "phoneNumber",
                            StaticFileStore.getAgreementDetails()!!.phoneNumberPrefix + StaticFileStore.getAgreementDetails()!!.phoneNumber
                        )
                    } catch (exception: Exception) {
                    }
                    // Sent without wallet details, matching the direct path in
                    // reportTapAndPayFailure.
                    logEvent(
                        PaymentMethod.WALLET,
                        WalletEventCode.WALLET_TAP_AND_PAY_FAILURE,
                        eligibility,
                        error,
                        null
                    )
                }

                /**
                 * An agreement error ends the chain without logging. The queue serial id cached by
                 * the routing step stays as it was set.
                 */
                override fun onRestError(error: DefaultRestError) {
                }
            }
        }
    }

    /**
     * Same three-step chain as TapAndPayFailureDeviceCallback. Only the final logEvent differs: it
     * adds HYBRID_PIN details.
     */
    class HybridPinDeviceCallback constructor(
        private val eligibility: EligibilityResult?,
        private val error: fr.welvivik.sdk.SdkError?
    ) : InstallationIdManager.InstallationCallback {

        /**
         * Per-instance countdown: five retries after the first failed registration.
         */
        private var retriesLeft: Int = 5

        override fun onSuccess(deviceId: String) {
            PaymentsApp.getInstance().onResult(deviceId)
            ApiClientFactory.getDefaultClient().fetchRoutingData(
                1,
                "5.7.1"
            ).enqueue(
                HybridPinRoutingCallback(eligibility, error)
            )
        }

        override fun onError(errCode: DeviceIdErrorCode, exception: Exception) {
            if (retriesLeft-- > 0) {
                retryRegistration()
            }
        }

        fun retryRegistration() {
            InstallationIdManager.getInstance().clearStoredIds(PaymentsApp.getInstance())
            InstallationIdManager.getInstance().forceNewStore = true
            // Re-registers with this same instance, so its retriesLeft keeps counting down.
            InstallationIdManager.getInstance().registerInstallation(PaymentsApp.getInstance(), this@HybridPinDeviceCallback)
        }

        class HybridPinRoutingCallback constructor(
            private val eligibility: EligibilityResult?,
            private val error: fr.welvivik.sdk.SdkError?
        ) : NetworkCallback<RoutingRespond>() {

            override fun onData(result: RoutingRespond) {
                // Cached before the agreement request, as in the other chains.
                StaticFileStore.setCachedText(result.queueSerialId)
                ApiClientFactory.getExtendedClient().getAgreementDetails("", "").enqueue(
                    HybridPinAgreementCallback(eligibility, error)
                )
            }

            /**
             * A routing error ends this chain silently, and the hybrid PIN failure event is lost.
             */
            override fun onRestError(error: DefaultRestError) {
            }

            class HybridPinAgreementCallback constructor(
                private val eligibility: EligibilityResult?,
                private val error: fr.welvivik.sdk.SdkError?
            ) : NetworkCallback<AgreementDetailsResponse>() {

                override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                    StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                    // The empty catch keeps a missing stored value or a Glassbox failure from
                    // blocking the log below.
                    try {
                        Glassbox.reportCustomEvent(
                            "phoneNumber",
                            StaticFileStore.getAgreementDetails()!!.phoneNumberPrefix + StaticFileStore.getAgreementDetails()!!.phoneNumber
                        )
                    } catch (exception: Exception) {
                    }
                    // Uses the tap-and-pay failure code with HYBRID_PIN details, the same call the
                    // direct path in reportHybridPinFailure makes.
                    logEvent(
                        PaymentMethod.WALLET,
                        WalletEventCode.WALLET_TAP_AND_PAY_FAILURE,
                        eligibility,
                        error,
                        ExtraWalletDetails(payIdentificationTypeCode = PayIdentificationType.HYBRID_PIN)
                    )
                }
                override fun onRestError(error: DefaultRestError) {
                }
            }
        }
    }

    /**
     * Success variant of the hybrid PIN chain. It has no constructor state because its final event
     * carries neither eligibility nor error.
     */
    class HybridPinSuccessDeviceCallback : InstallationIdManager.InstallationCallback {

        private var retriesLeft: Int = 5

        override fun onSuccess(deviceId: String) {
            PaymentsApp.getInstance().onResult(deviceId)
            ApiClientFactory.getDefaultClient().fetchRoutingData(
                1,
                "5.7.1"
            ).enqueue(
                HybridPinSuccessRoutingCallback()
            )
        }

        override fun onError(errCode: DeviceIdErrorCode, exception: Exception) {
            // Same countdown as the failure callbacks: at most five retries, six attempts.
            if (retriesLeft-- > 0) {
                retryRegistration()
            }
        }

        fun retryRegistration() {
            InstallationIdManager.getInstance().clearStoredIds(PaymentsApp.getInstance())
            InstallationIdManager.getInstance().forceNewStore = true
            InstallationIdManager.getInstance().registerInstallation(PaymentsApp.getInstance(), this@HybridPinSuccessDeviceCallback)
        }

        class HybridPinSuccessRoutingCallback : NetworkCallback<RoutingRespond>() {

            override fun onData(result: RoutingRespond) {
                // Stores the routing queue serial id, then requests agreement details with a fresh
                // success callback.
                StaticFileStore.setCachedText(result.queueSerialId)
                ApiClientFactory.getExtendedClient().getAgreementDetails("", "").enqueue(
                    HybridPinSuccessAgreementCallback()
                )
            }

            /**
             * A routing error ends the chain, so the success event is not logged.
             */
            override fun onRestError(error: DefaultRestError) {
            }

            class HybridPinSuccessAgreementCallback : NetworkCallback<AgreementDetailsResponse>() {

                override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                    // Stored before the Glassbox read, which reads the details back through
                    // StaticFileStore.
                    StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                    try {
                        Glassbox.reportCustomEvent(
                            "phoneNumber",
                            StaticFileStore.getAgreementDetails()!!.phoneNumberPrefix + StaticFileStore.getAgreementDetails()!!.phoneNumber
                        )
                    } catch (exception: Exception) {
                    }
                    // Sends the tap-and-pay success code tagged HYBRID_PIN, the same event
                    // reportHybridPinSuccess sends directly.
                    logEvent(
                        PaymentMethod.WALLET,
                        WalletEventCode.WALLET_TAP_AND_PAY_SUCCESS,
                        null,
                        null,
                        ExtraWalletDetails(payIdentificationTypeCode = PayIdentificationType.HYBRID_PIN)
                    )
                }
                override fun onRestError(error: DefaultRestError) {
                }
            }
        }
    }

    /**
     * Deferred chain for reportTapAndPaySuccess. It follows the same steps as
     * HybridPinSuccessDeviceCallback and ends with an UNLOCK_2_PAY success event.
     */
    class Unlock2PaySuccessDeviceCallback : InstallationIdManager.InstallationCallback {

        private var retriesLeft: Int = 5

        override fun onSuccess(deviceId: String) {
            PaymentsApp.getInstance().onResult(deviceId)
            ApiClientFactory.getDefaultClient().fetchRoutingData(
                1,
                "5.7.1"
            ).enqueue(
                Unlock2PaySuccessRoutingCallback()
            )
        }

        override fun onError(errCode: DeviceIdErrorCode, exception: Exception) {
            // Retries at most five times after the first failure. Once the counter reaches 0,
            // further errors are ignored.
            if (retriesLeft-- > 0) {
                retryRegistration()
            }
        }

        fun retryRegistration() {
            InstallationIdManager.getInstance().clearStoredIds(PaymentsApp.getInstance())
            InstallationIdManager.getInstance().forceNewStore = true
            InstallationIdManager.getInstance().registerInstallation(PaymentsApp.getInstance(), this@Unlock2PaySuccessDeviceCallback)
        }

        class Unlock2PaySuccessRoutingCallback : NetworkCallback<RoutingRespond>() {

            override fun onData(result: RoutingRespond) {
                // The cached queue serial id and the stored agreement details from the next step
                // are the values hasAgreementDetails checks.
                StaticFileStore.setCachedText(result.queueSerialId)
                ApiClientFactory.getExtendedClient().getAgreementDetails("", "").enqueue(
                    Unlock2PaySuccessAgreementCallback()
                )
            }

            /**
             * A routing error stops the chain; nothing is logged.
             */
            override fun onRestError(error: DefaultRestError) {
            }

            class Unlock2PaySuccessAgreementCallback : NetworkCallback<AgreementDetailsResponse>() {

                override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                    StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                    // The empty catch lets logEvent run even if reading the stored details or
                    // reporting to Glassbox fails.
                    try {
                        Glassbox.reportCustomEvent(
                            "phoneNumber",
                            StaticFileStore.getAgreementDetails()!!.phoneNumberPrefix + StaticFileStore.getAgreementDetails()!!.phoneNumber
                        )
                    } catch (exception: Exception) {
                    }
                    // UNLOCK_2_PAY success event, identical to the direct path in
                    // reportTapAndPaySuccess.
                    logEvent(
                        PaymentMethod.WALLET,
                        WalletEventCode.WALLET_TAP_AND_PAY_SUCCESS,
                        null,
                        null,
                        ExtraWalletDetails(payIdentificationTypeCode = PayIdentificationType.UNLOCK_2_PAY)
                    )
                }
                override fun onRestError(error: DefaultRestError) {
                }
            }
        }
    }

    /**
     * Deferred chain for reportUnlock2PayFailure. It carries eligibility and error through all
     * three steps, like TapAndPayFailureDeviceCallback.
     */
    class Unlock2PayDeviceCallback constructor(
        private val eligibility: EligibilityResult?,
        private val error: fr.welvivik.sdk.SdkError?
    ) : InstallationIdManager.InstallationCallback {

        /**
         * Countdown shared by all retries of this instance; a new report call starts again at 5.
         */
        private var retriesLeft: Int = 5

        override fun onSuccess(deviceId: String) {
            PaymentsApp.getInstance().onResult(deviceId)
            ApiClientFactory.getDefaultClient().fetchRoutingData(
                1,
                "5.7.1"
            ).enqueue(
                Unlock2PayRoutingCallback(eligibility, error)
            )
        }

        override fun onError(errCode: DeviceIdErrorCode, exception: Exception) {
            // Example: after the first failed registration the check sees 5 and retries; after six
            // failures in a row the check sees 0 and the chain stops.
            if (retriesLeft-- > 0) {
                retryRegistration()
            }
        }

        fun retryRegistration() {
            InstallationIdManager.getInstance().clearStoredIds(PaymentsApp.getInstance())
            InstallationIdManager.getInstance().forceNewStore = true
            InstallationIdManager.getInstance().registerInstallation(PaymentsApp.getInstance(), this@Unlock2PayDeviceCallback)
        }

        class Unlock2PayRoutingCallback constructor(
            private val eligibility: EligibilityResult?,
            private val error: fr.welvivik.sdk.SdkError?
        ) : NetworkCallback<RoutingRespond>() {

            override fun onData(result: RoutingRespond) {
                // Caches the queue serial id, then passes eligibility and error on to the
                // agreement step.
                StaticFileStore.setCachedText(result.queueSerialId)
                ApiClientFactory.getExtendedClient().getAgreementDetails("", "").enqueue(
                    Unlock2PayAgreementCallback(eligibility, error)
                )
            }

            /**
             * A routing error ends the chain without logging the pending failure.
             */
            override fun onRestError(error: DefaultRestError) {
            }

            class Unlock2PayAgreementCallback constructor(
                private val eligibility: EligibilityResult?,
                private val error: fr.welvivik.sdk.SdkError?
            ) : NetworkCallback<AgreementDetailsResponse>() {

                override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                    StaticFileStore.setAgreementDetails(agreementDetailsResponse)
                    // Storing must come first, because the Glassbox event and hasAgreementDetails
                    // both read back from StaticFileStore.
                    try {
                        Glassbox.reportCustomEvent(
                            "phoneNumber",
                            StaticFileStore.getAgreementDetails()!!.phoneNumberPrefix + StaticFileStore.getAgreementDetails()!!.phoneNumber
                        )
                    } catch (exception: Exception) {
                    }
                    // Sends the tap-and-pay failure code with UNLOCK_2_PAY details, matching the
                    // direct path in reportUnlock2PayFailure. Eligibility still takes precedence
                    // over error.
                    logEvent(
                        PaymentMethod.WALLET,
                        WalletEventCode.WALLET_TAP_AND_PAY_FAILURE,
                        eligibility,
                        error,
                        ExtraWalletDetails(payIdentificationTypeCode = PayIdentificationType.UNLOCK_2_PAY)
                    )
                }
                /**
                 * An agreement error ends this chain without logging, as in the other chains.
                 */
                override fun onRestError(error: DefaultRestError) {
                }
            }
        }
    }

}
