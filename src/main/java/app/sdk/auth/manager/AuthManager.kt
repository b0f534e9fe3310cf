/*
 * Drives a sign-in as a singleton: configure must run before anything else, since the other entry
 * points read its lateinit fields, and initialize then registers the login broadcast receiver and
 * sends the fingerprint provider its start-up command. A sign-in starts either from credentials,
 * whose result status is mapped to listener calls, or from a received login broadcast carrying a
 * session cookie. Both reach loginWithType, which chains three server calls in sequence (login,
 * then accounts, then user data), each callback starting the next. Network work runs on the io
 * scheduler and results arrive on the main thread, where they update the session store and notify
 * the result listener.
 */
package app.sdk.auth.manager

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.util.ArrayMap
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import app.network.ca.api.CaApi
import app.network.ca.model.CaLoginResult
import app.login.ApiClient
import app.login.SessionStore
import app.network.error.BusinessException
import app.network.error.ErrorHandlingObserver
import app.analytics.AnalyticsTracker
import app.sdk.auth.data.remote.user.api.UserDataApi
import app.sdk.auth.data.remote.user.api.UserDetails
import bhp.auth.listener.AuthResultListener
import app.sdk.auth.receiver.LoginCallbacks
import com.branotec.networkmanager.model.AllAccounts
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Cookie

object AuthManager : LoginCallbacks.LoginEventListener {

    // Libraries
    private lateinit var caApi: CaApi
    private lateinit var networkManagerApi: ApiClient
    private lateinit var sessionManager: SessionStore
    private lateinit var userDataApi: UserDataApi
    private lateinit var loginReceiver: LoginCallbacks

    // Configuration
    private lateinit var deviceTypeCode: String
    private lateinit var versionNumber: String

    // Callback handling
    private lateinit var compositeDisposable: CompositeDisposable
    /**
     * Receives the outcomes, set by configure; the fingerprint command's catch block also reads
     * it, so configure has to come before initialize.
     */
    private lateinit var authenticationResultListener: AuthResultListener
    /**
     * Flips on each PHONE_NUMBER_MISSING result and is changed only in that branch, so other
     * statuses arriving in between leave it as it is.
     */
    private var phoneNumberMissingShown = false

    /**
     * Set on every successful user-data response, including one then reported as failed for a null
     * gender or userId; reading it before any such response throws, since it is lateinit.
     */
    lateinit var userSession: UserDetails

    /**
     * Failures reach the listener as onFingerprintUnavailable rather than as an exception.
     */
    fun startFingerprint(context: Context) {
        sendFingerprintCommand(context, "start")
    }

    fun stopFingerprint(context: Context) {
        sendFingerprintCommand(context, "stop")
    }

    /**
     * Every outcome overridden here, success or error alike, moves on to fetching accounts, so the
     * login call's result does not stop the chain by itself.
     */
    private class LoginRequestCallback : ErrorHandlingObserver<Any>() {

        override fun onSuccessResponse(t: Any) {
            fetchAccounts()
        }

        override fun onMultiBusinessBlock(e: BusinessException) {
            fetchAccounts()
        }

        override fun onBusinessBlock(e: BusinessException) {
            fetchAccounts()
        }

        override fun onErrorResponse(e: BusinessException) {
            fetchAccounts()
        }

        override fun onEmptyState() {
            fetchAccounts()
        }

        override fun onGeneralError() {
            fetchAccounts()
        }
    }

    /**
     * Success saves the accounts before requesting user data, so the session store already holds
     * the default account when that request is made; of the error outcomes only the general one is
     * handled here.
     */
    private class AccountsCallback : ErrorHandlingObserver<List<AllAccounts>>() {
        override fun onSuccessResponse(accounts: List<AllAccounts>) {
            saveAccounts(accounts)
            fetchUserData()
        }

        override fun onGeneralError() {
            authenticationResultListener.onLoginFailed()
            Log.e("BhpAuthManager", "Unable to save user account")
        }
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread; adding the subscription to
     * compositeDisposable lets a later clear dispose it.
     */
    private fun requestLogin(deviceTypeCode: String, versionNumber: String) {
        val loginRequest =
            userDataApi.login(deviceTypeCode, versionNumber).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribeWith(
                    LoginRequestCallback()
                )
        compositeDisposable.add(loginRequest)
    }

    private class UserDataCallback : ErrorHandlingObserver<UserDetails>() {

        override fun onSuccessResponse(response: UserDetails) {
            userSession = response

            val gender = response.gender
            val userId = response.userId
            // Both values are needed for onLoginSuccess; either being null ends the login as a
            // failure, although userSession already holds the response.
            if (gender != null && userId != null) {
                authenticationResultListener.onLoginSuccess(gender, userId)
                // Clear disposes the collected subscriptions but keeps the container usable for a
                // later login; on the failure paths they stay in it.
                compositeDisposable.clear()
            } else {
                Log.e("BhpAuthManager", "Gender or userId was null")
                authenticationResultListener.onLoginFailed()
            }
        }

        override fun onGeneralError() {
            authenticationResultListener.onLoginFailed()
            Log.e("BhpAuthManager", "Unable to get user data")
        }
    }

    /**
     * Every account whose defaultSwitch is true is saved as default in turn, so the last such
     * account is written last; null flags are skipped. For A null, B true, C true, B and then C is
     * saved; for A false, B null, no flag is true and A, the first, is saved. An empty list writes
     * nothing, not even the account list.
     */
    private fun saveAccounts(allAccounts: List<AllAccounts>) {
        if (allAccounts.isNotEmpty()) {
            var defaultSwitched = false
            allAccounts.forEach { account ->
                val isDefaultSwitched = account.defaultSwitch ?: return@forEach
                if (isDefaultSwitched) {
                    defaultSwitched = true
                    saveDefaultAccount(account)
                }
            }

            if (!defaultSwitched) {
                saveDefaultAccount(allAccounts[0])
            }

            sessionManager.setAccountList(
                allAccounts)
        }
    }

    /**
     * Copies the bank, branch and account numbers into the store, then builds sessionNonce by
     * joining the three values read back with hyphens, so 12, 345 and 678 give 12-345-678.
     */
    private fun saveDefaultAccount(defaultAccount: AllAccounts) {
        sessionManager.apply {
            sessionCookie = defaultAccount.bankNumber
            loginToken = defaultAccount.branchNumber
            deviceId = defaultAccount.accountNumber
            sessionNonce = "$sessionCookie-$loginToken-$deviceId"
            setAllAccounts(defaultAccount)
        }
    }

    /**
     * Records the login type as an analytics event, resets the network subjects, then starts the
     * login chain; true comes from the broadcast path, false from the credentials path.
     */
    private fun loginWithType(isFingerprint: Boolean) {
        val loginType = if (isFingerprint) "fingerprint" else "username"
        val options = ArrayMap<String, String>()
        options["type"] = loginType
        val event = Pair("log_in_type_action", options)

        AnalyticsTracker.logCustomEvent(event, AnalyticsTracker.AnalyticsProvider.FirebaseProvider)
        // The reset runs before the login request, so the subjects are completed and reset before
        // any of the new calls start.
        resetNetworkSessions()
        requestLogin(deviceTypeCode, versionNumber)
    }

    private fun fetchAccounts() {
        val accountsCall =
            userDataApi.accounts().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(AccountsCallback())
        compositeDisposable.add(accountsCall)
    }

    private fun fetchUserData() {
        val userDataCall =
            userDataApi.userData().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(UserDataCallback())
        compositeDisposable.add(userDataCall)
    }

    /**
     * Matches on the status's enum constant name. LOGIN_SUCCESS and ABOUT_TO_EXPIRE continue to
     * the server login, as does a second PHONE_NUMBER_MISSING; every other listed name maps to one
     * listener call, and unlisted names end as onLoginFailed.
     */
    private fun handleLoginResult(loginResult: CaLoginResult) {
        when (loginResult.status.name) {
            "LOGIN_SUCCESS" -> loginWithType(false)

            "DETAILS_WRONG" -> authenticationResultListener.onDetailsWrong()

            "LAST_TRY" -> authenticationResultListener.onLastTry()

            "REISSUE" -> authenticationResultListener.onReissue()

            "BLOCKED" -> authenticationResultListener.onAccountBlocked()

            "PASSWORD_EXPIRED_MUST_GENERATE" -> authenticationResultListener.onPasswordExpired()

            "MUST_CHANGE_PASSWORD" -> authenticationResultListener.onMustChangePassword()

            "MUST_UPDATE_PHONE" -> authenticationResultListener.onMustUpdatePhone()

            "PHONE_NUMBER_MISSING" -> {
                // Ask for the phone number once; on the next attempt continue the login
                if (!phoneNumberMissingShown) {
                    phoneNumberMissingShown = true
                    authenticationResultListener.onPhoneNumberMissing()
                } else {
                    // Clearing it here means a third such result asks for the number again.
                    phoneNumberMissingShown = false
                    loginWithType(false)
                }
            }

            "TEMP_ERROR_LOGIN" -> authenticationResultListener.onTempLoginError()

            "USER_NOT_REGISTERED_TO_BRANOTEC" -> authenticationResultListener.onNotRegistered()

            "ABOUT_TO_EXPIRE" -> loginWithType(false)

            "PRIVACY_PROTECTION_APP_AND_WEBSITE_ACCESS_BLOCKED" -> authenticationResultListener.onPrivacyBlocked()

            "ACCOUNT_BLOCKED_UN_ACCESSED_SIX_MONTHS" -> authenticationResultListener.onAccountLocked()

            else -> {
                Log.i("BhpAuthManager", "Login failed")
                authenticationResultListener.onLoginFailed()
            }
        }
    }

    /**
     * onComplete ends each subject's stream for its current subscribers and makes it drop later
     * values; resetSubjects runs only after all three are completed.
     */
    private fun resetNetworkSessions() {
        networkManagerApi.apply {
            countSubject.onComplete()
            errorSubject.onComplete()
            loginErrorSubject.onComplete()

            resetSubjects()
            setDebugLogging(true)
        }
    }

    /**
     * The command travels as the selection argument of a content-provider update with empty
     * values. Any exception, such as one for an unknown provider, is reported through
     * onFingerprintUnavailable and logged.
     */
    private fun sendFingerprintCommand(context: Context, commandString: String) {
        try {
            context.contentResolver.update(
                Uri.parse("content://com.valvinia.commonbankappservices.fingerprint.receivers.FingerprintContentProvider.FingerPrintContentProviderPackageImpl"),
                ContentValues(),
                commandString,
                null
            )
        } catch (e: Exception) {
            authenticationResultListener.onFingerprintUnavailable()
            Log.w("BhpAuthManager", "Exception occurred while trying to query fingerprint login", e)
        }
    }

    /**
     * The receiver is kept in loginReceiver so unregisterLoginReceiver can remove it; the null
     * scheduler means broadcasts are delivered on the main thread.
     */
    private fun registerLoginReceiver(context: Context) {
        loginReceiver = LoginCallbacks(this)
        // only an app holding the signature permission, the bank's app, may send the login broadcasts
        val filter = IntentFilter("com.valvinia.bankapp.fingerprint")
        val permission = "com.valvinia.payments.paymentsapp.permission.FINGERPRINT_LOGIN"
        // from Android 14 on, a receiver for another app's broadcasts must say so, or registering it throws
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(loginReceiver, filter, permission, null, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(loginReceiver, filter, permission, null)
        }
    }

    /**
     * Must follow initialize: before it, loginReceiver is unassigned, and unregistering a receiver
     * that is not registered throws.
     */
    fun unregisterLoginReceiver(context: Context) {
        context.unregisterReceiver(loginReceiver)
    }

    /**
     * The LoginEventListener overrides from here on forward the receiver's events to the result
     * listener and drop any arguments the listener has no parameter for.
     */
    override fun onLoadingStarted() {
        authenticationResultListener.onLoadingStarted()
    }

    override fun onLoadingFinished() {
        authenticationResultListener.onLoadingFinished()
    }

    override fun onBusinessError(errorCode: Int, errorMessage: String?) {
        authenticationResultListener.onBusinessError(errorCode, errorMessage)
    }

    override fun onErrorResponse(statusCode: Int, failedModuleId: String?) {
        // A null module id is passed on as an empty string.
        authenticationResultListener.onErrorResponse(statusCode, failedModuleId ?: "")
    }

    override fun onEmptyState() {
        authenticationResultListener.onEmptyState()
    }

    override fun onUnknownError(code: Int, message: String?) {
        authenticationResultListener.onUnknownError()
    }

    override fun onMessage(error_code: Int, screenMsgCode: String?) {
        authenticationResultListener.onMessage(screenMsgCode)
    }

    /**
     * The cookie extra is split at its first equals sign, so SID=a=b gives the name SID and the
     * value a=b, while a string with no equals sign gives one part and no cookie is stored. With a
     * null intent or an empty extra the store is left unchanged, yet the session-started callback
     * and the fingerprint-type login still run.
     */
    override fun onLoginIntentReceived(intent: Intent?) {
        val cookies = intent?.getStringExtra("caCookies")
        val userOrganization = intent?.getStringExtra("userOrganization")
        if (cookies?.isNotEmpty() == true) {
            cookies.split("=", limit = 2).takeIf { it.size == 2 }?.apply {
                val cookie = Cookie.Builder().domain("mobile.service.example").name(get(0)).value(get(1)).build()
                SessionStore.getInstance().activeCookie = cookie
                // A missing organisation falls back to the fixed client code.
                SessionStore.getInstance().setClientCode(userOrganization ?: "106402333")
            }
        }

        authenticationResultListener.onSessionStarted()
        loginWithType(true)
    }

    override fun onStatusChanged(status: String) {
        authenticationResultListener.onStatusChanged()
    }

    /**
     * Must run before every other entry point, since it fills the lateinit fields they read; a
     * second call reassigns them, including a new empty CompositeDisposable and a new UserDataApi.
     */
    fun configure(
        baseUrl: String,
        appId: String,
        organisation: String,
        deviceTypeCode: String,
        versionNumber: String,
        resultsListener: AuthResultListener
    ) {
        caApi = CaApi.defaultInstance
        networkManagerApi = ApiClient.getInstance()
        sessionManager = SessionStore.getInstance()

        caApi.configure(baseUrl, appId, organisation)
        userDataApi = UserDataApi(baseUrl, appId)

        compositeDisposable = CompositeDisposable()

        authenticationResultListener = resultsListener

        this.deviceTypeCode = deviceTypeCode
        this.versionNumber = versionNumber
    }

    /**
     * Registers the broadcast receiver, then sends the provider its init command; both depend on
     * configure having run.
     */
    fun initialize(context: Context) {
        registerLoginReceiver(context)
        sendFingerprintCommand(context, "init")
    }

    /**
     * The activity must also be a LifecycleOwner or the cast throws; results are observed against
     * its lifecycle, and each one goes through handleLoginResult.
     */
    fun loginWithCredentials(activity: Activity, userName: String, password: String) {
        caApi.login(activity, userName, password).observe(activity as LifecycleOwner) { handleLoginResult(it) }
    }
}
