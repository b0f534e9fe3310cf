/*
 * Runs a credential login screen that also offers fingerprint login, and returns the outcome to
 * the calling activity through setResult. Input from the two LoginEditText fields is validated,
 * then passed to attemptLogin, which starts the login button's loading state and hands the
 * credentials to AuthManager. AuthManager answers through the AuthResultListener callbacks
 * implemented here, and most of them stop the button's loading, show a DialogFactory dialog and
 * record an analytics screen name. Fingerprint registration is tracked in one flag so that
 * initialize and unregisterLoginReceiver stay paired. Every Rx subscription goes into one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.dranorex.amloginuisdk.ui.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.loginsdk.core.R
import app.sdk.auth.manager.AuthManager
import bhp.auth.listener.AuthResultListener
import app.bottomnav.BottomConfig
import app.bottomnav.BottomItemConfig
import app.dialog.DialogButton
import app.dialog.DialogFactory
import app.dialog.FingerPrintLoginDialog
import app.flow.status.Stamped as FlowStatus
import app.flow.status.FlowStatus as FlowStatusType
import app.analytics.AnalyticsTracker
import app.analytics.isValidCredentials
import app.analytics.isValidPassword
import app.analytics.isValidUserName
import com.dranorex.amloginuisdk.staticData.StaticCache
import com.dranorex.amloginuisdk.ui.views.CreditBottomBarView
import com.dranorex.amloginuisdk.ui.views.LoginEditText
import com.uikit.common.keyboard.KeyboardUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.core.view.ViewCompat
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * Passes itself as the listener to configure, initialize, startFingerprint and
 * loginWithCredentials, so every AuthManager result arrives in the override methods below.
 */
class LoginActivity : AppCompatActivity(), AuthResultListener {

    private lateinit var closeBtn: ImageButton
    private lateinit var titleTv: TextView
    private lateinit var loginContainerLayout: LinearLayout
    private lateinit var userNameEt: LoginEditText
    private lateinit var passwordEt: LoginEditText
    private lateinit var loginBtn: CreditBottomBarView
    private lateinit var forgotCredentialsTv: TextView
    private lateinit var fingerPrintLoginTv: TextView

    /**
     * Created in onCreate before setupListeners adds to it. Because it is lateinit, the dispose
     * call in onDestroy depends on onCreate having reached that assignment.
     */
    private lateinit var disposable: CompositeDisposable

    /**
     * True from authManager.initialize until unregisterLoginReceiver. It stops a repeated tap on
     * the fingerprint text from initializing twice, and it stops onDestroy and the callbacks from
     * unregistering twice.
     */
    private var fingerprintRegistered = false
    /**
     * Holds the dialog most recently shown by showFingerprintDialog. Callbacks check isAdded
     * first, so they only push messages while the dialog is attached. The reference is replaced on
     * each new dialog and never cleared.
     */
    private var fingerprintDialog: FingerPrintLoginDialog? = null

    /**
     * The type and the value are both AuthManager, so it is a Kotlin object, and this is the
     * single shared instance.
     */
    private val authManager: AuthManager = AuthManager

    /// Initialization --------------------------------------------------------------------------///
    /// Initialization --------------------------------------------------------------------------///
    /// Initialization --------------------------------------------------------------------------///

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialized before any listener can call AnalyticsTracker.setCurrentScreen.
        AnalyticsTracker.initialize(this, true)
        setContentView(R.layout.activity_login)

        // Must come before setupListeners, because every setup method calls disposable.addAll.
        disposable = CompositeDisposable()

        // A missing extra becomes an empty string and is passed to configure unchanged.
        val deviceTypeCode = intent.getStringExtra("deviceTypeCode") ?: ""
        val baseUrl = intent.getStringExtra("baseUrl") ?: ""

        val packageName = applicationContext.packageName
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        val version = pInfo.versionName

        // Configured before setupHints runs, because setupHints starts fingerprint login through
        // this same manager. This activity is passed as the callback target.
        authManager.configure(baseUrl,
            "bankApp3Generation",
            "<APP_ID>",
            deviceTypeCode,
            version,
            this)

        // Order matters. bindViews fills the lateinit views that setupHints and setupListeners
        // use, and any early fingerprint callback, such as onFingerprintUnavailable hiding
        // fingerPrintLoginTv, needs them already bound.
        bindViews()
        setupHints()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends all click, enter-key and filter subscriptions. The fingerprint receiver
        // is then released only if it is still registered.
        disposable.dispose()
        stopFingerprintLogin()
    }

    private fun bindViews() {
        closeBtn = findViewById(R.id.close_btn)
        titleTv = findViewById(R.id.login_title)
        loginContainerLayout = findViewById(R.id.login_container)
        userNameEt = findViewById(R.id.username_et)
        passwordEt = findViewById(R.id.password_et)
        loginBtn = findViewById(R.id.login_btn)
        forgotCredentialsTv = findViewById(R.id.forgot_credentials)
        fingerPrintLoginTv = findViewById(R.id.finger_print_login)

        // Marks the title as a heading for accessibility services so they can jump to it.
        ViewCompat.setAccessibilityHeading(titleTv, true)

        val slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in)
        loginContainerLayout.startAnimation(slideInAnim)
    }

    private fun setupHints() {
        // Every visible text comes from StaticCache by numeric index, not from string resources.
        userNameEt.setHint(StaticCache.getItemText(21))
        passwordEt.setHint(StaticCache.getItemText(23))

        titleTv.text = StaticCache.getItemText(20)
        forgotCredentialsTv.text = StaticCache.getItemText(25)
        fingerPrintLoginTv.text = StaticCache.getItemText(27)

        // Fingerprint login starts automatically as soon as the texts are set, without waiting for
        // a tap.
        startFingerprintLogin()
    }

    private fun setupListeners() {
        setupUsernameField()
        setupPasswordField()

        // Subscribe To Close Btn Clicks
        val closeClicks = RxView.clicks(closeBtn).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
            KeyboardUtils.hideKeyboard(this@LoginActivity)
            // The caller receives RESULT_CANCELED with no extras, unlike onLoginSuccess.
            setResult(Activity.RESULT_CANCELED)
            finish()
            // Zero animation resources turn off the exit transition.
            overridePendingTransition(0, 0)
        }

        // Subscribe To FingerprintReset Btn Clicks
        val fingerprintClicks = RxView.clicks(fingerPrintLoginTv).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
            // Re-initializes only if a callback has already unregistered, then asks AuthManager to
            // scan again.
            startFingerprintLogin()
        }

        // Subscribe To ForgotPassword Btn Clicks
        val forgotClicks = RxView.clicks(forgotCredentialsTv).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {

            val context: Context = this@LoginActivity

            val dialog = DialogFactory.createDialog(
                context,
                StaticCache.getItemText(26),
                "",
                true,
                null,
                DialogButton(StaticCache.getItemText(29)) { dialog, _ ->
                    launchBankApp(context, RMT_INTERNET_PERSONAL)
                    // launchBankApp only shows a confirmation or install dialog, so this dialog
                    // can be dismissed right after it.
                    dialog.dismiss()
                },
                null,
                false,
                "",
                "",
                R.drawable.ic_forgot_credentials
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_restore_user_name", this@LoginActivity)
        }

        // Registers the three click subscriptions so onDestroy disposes them with the rest.
        disposable.addAll(closeClicks, fingerprintClicks, forgotClicks)

        // Login Button
        val bottomConfig =
            BottomItemConfig.BottomItemConfigBuilder()
                .setText(StaticCache.getItemText(28))
                .setBehaviourState(BottomItemConfig.BehaviourState.HiddenState)
                .setSize(BottomItemConfig.Size.SmallSize)
                .setAction(BottomItemConfig.Action.SelectAction)
                .build()

        loginBtn.bottomConfig = BottomConfig(bottomConfig, null)
        loginBtn.resetLeftState()
        loginBtn.mLeftClicked = {
            KeyboardUtils.hideKeyboard(this@LoginActivity)
            attemptLogin()
        }
    }

    private fun setupUsernameField() {
        // The help text and the restore text after errors use the same index 22. showUsernameError
        // reuses it as the error message for non-blank input.
        userNameEt.setHelpText(StaticCache.getItemText(22))

        // Any typing clears a shown error and puts the help text back below the field.
        userNameEt.setOnTypingCallback {
            userNameEt.setError(null)
            userNameEt.setBottomText(StaticCache.getItemText(22))
        }

        // Focusing the field hides the title, leaving more room while the keyboard is up. Leaving
        // the field brings the title back and validates what was typed.
        userNameEt.mEditText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                titleTv.visibility = View.GONE
                return@setOnFocusChangeListener
            }

            titleTv.visibility = View.VISIBLE

            if (!isValidUserName(userNameEt.getText())) {
                showUsernameError()
            }

        }

        // Enter on a valid user name moves focus to the password field. On an invalid one it shows
        // the error and clears focus, which also fires the focus listener's own validation.
        val usernameEnterEvent = userNameEt.onEnterKeyEvent.subscribe {
            if (isValidUserName(userNameEt.getText())) {
                passwordEt.mEditText.requestFocus()
                KeyboardUtils.showKeyboard(this@LoginActivity, passwordEt.mEditText)
            } else {
                showUsernameError()
                userNameEt.mEditText.clearFocus()
            }
        }

        // Each filter event launches its own coroutine. The error shows for 3000 ms, then the help
        // text returns. With two events 2 s apart, the first coroutine clears the error at 3 s,
        // not 5 s.
        val usernameFilterEvent = userNameEt.onFilterCallback.subscribe {
            val editBox = userNameEt

            // lifecycleScope cancels the pending delay when the activity is destroyed, so the
            // restore step never runs on a dead screen.
            lifecycleScope.launch {
                val errText = StaticCache.getItemText(12)
                editBox.setBottomText(null)
                editBox.setError(errText)

                // Announced so screen-reader users hear a message that otherwise only appears
                // visually.
                loginContainerLayout.announceForAccessibility(errText)

                delay(3000)

                editBox.setBottomText(StaticCache.getItemText(22))
                editBox.setError(null)
            }
        }

        disposable.addAll(usernameEnterEvent, usernameFilterEvent)
    }

    private fun setupPasswordField() {
        passwordEt.setHelpText(StaticCache.getItemText(24))

        // Same pattern as the user name field, using help text index 24.
        passwordEt.setOnTypingCallback {
            passwordEt.setError(null)
            passwordEt.setBottomText(StaticCache.getItemText(24))
        }

        passwordEt.mEditText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                titleTv.visibility = View.GONE
                return@setOnFocusChangeListener
            }

            titleTv.visibility = View.VISIBLE

            if (!isValidPassword(passwordEt.getText())) {
                showPasswordError()
            }
        }

        // Enter on a valid password logs in directly. attemptLogin checks both fields again, so an
        // invalid user name is still caught there.
        val passwordEnterEvent = passwordEt.onEnterKeyEvent.subscribe {
            if (isValidPassword(passwordEt.getText())) {
                KeyboardUtils.hideKeyboard(this@LoginActivity)

                attemptLogin()
            } else {
                showPasswordError()

                // When both fields are invalid, focus goes back to the user name field, because it
                // comes first.
                if (!isValidUserName(userNameEt.getText())) {
                    showUsernameError()

                    val et = userNameEt.mEditText
                    et.requestFocus()

                    val text = et.text
                    if (text != null) {
                        // Puts the cursor after the last character. For "abc", the selection index
                        // is 3.
                        et.setSelection(text.length)
                    }

                    KeyboardUtils.showKeyboard(this@LoginActivity, et)
                } else {
                    passwordEt.mEditText.clearFocus()
                }
            }

        }

        val passwordFilterEvent = passwordEt.onFilterCallback.subscribe {
            val editBox = passwordEt

            // Same timed error as the user name filter, but shown for 1500 ms instead of 3000 ms.
            lifecycleScope.launch {
                val errTex = StaticCache.getItemText(13)
                editBox.setBottomText(null)
                editBox.setError(errTex)

                loginContainerLayout.announceForAccessibility(errTex)

                delay(1500)

                editBox.setBottomText(StaticCache.getItemText(24))
                editBox.setError(null)
            }
        }

        disposable.addAll(passwordEnterEvent, passwordFilterEvent)
    }

    /// Callbacks -------------------------------------------------------------------------------///
    /// Callbacks -------------------------------------------------------------------------------///
    /// Callbacks -------------------------------------------------------------------------------///

    override fun onMessage(helpString: String?) {
        // Update Fingerprint Dialog - Help
        if (fingerprintDialog?.isAdded == true) {
            // A null help string is shown as an empty message rather than skipped.
            fingerprintDialog?.displayMessage(FlowStatus(helpString ?: "", FlowStatusType.HELP))
        }

        Log.w(TAG, "Fingerprint login provider event -> Help: $helpString")
    }

    /**
     * A business error ends this fingerprint attempt. The dialog shows the error, and the
     * fingerprint button is hidden.
     */
    override fun onBusinessError(errCode: Int, errorString: String?) {
        // Show the error in the fingerprint dialog and hide the fingerprint button
        if (fingerprintDialog?.isAdded == true) {
            fingerprintDialog?.displayMessage(FlowStatus(errorString ?: "", FlowStatusType.ERROR))
        }
        // INVISIBLE keeps the view's layout space, so the surrounding layout does not shift.
        fingerPrintLoginTv.visibility = View.INVISIBLE

        // Unregisters so a later tap starts again from initialize.
        stopFingerprintLogin()

        Log.e(TAG, "Fingerprint login provider event -> Error $errorString")
    }

    override fun onUnknownError() {
        Log.e(TAG, "Fingerprint login provider event -> Failed")
    }

    /**
     * Forwards the text to the fingerprint dialog only while it is attached.
     */
    override fun onErrorResponse(eventCode: Int, textInfo: String?) {
        if (fingerprintDialog?.isAdded == true) {
            fingerprintDialog?.displayMessage(FlowStatus(textInfo ?: "", FlowStatusType.SUCCESS))
        }

        Log.i(TAG, "Fingerprint login provider event -> Successful $textInfo")
    }

    /**
     * Only hides the button. No dialog was opened, so nothing else needs updating.
     */
    override fun onFingerprintUnavailable() {
        // Hide Fingerprints Enable Button
        fingerPrintLoginTv.visibility = View.INVISIBLE

        Log.i(TAG, "Unable to reach fingerprint login provider")
    }

    override fun onEmptyState() {
        Log.i(TAG, "Fingerprint login provider event -> Stopped")
    }

    override fun onLoadingStarted() {
        // Show Fingerprint Dialog
        showFingerprintDialog()

        Log.i(TAG, "Fingerprint login provider event -> started")
    }

    override fun onLoadingFinished() {
        // Not Registered - Hide Fingerprints Enable Button
        fingerPrintLoginTv.visibility = View.INVISIBLE
        // Hides the entry point and releases the receiver, so fingerprint login cannot restart
        // until the button is tapped.
        stopFingerprintLogin()

        Log.i(TAG, "Fingerprint login provider event -> Not registered")
    }

    /**
     * The caller reads the result under the keys genderCode and userId. No transition animation is
     * used, matching the cancel path.
     */
    override fun onLoginSuccess(genderCode: Int, partyId: String) {
        val intent = Intent().apply {
            putExtra("genderCode", genderCode)
            putExtra("userId", partyId)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onDetailsWrong() {
        // The dialog is built inside the block given to stopLeftLoading, the pattern most failure
        // callbacks below repeat. Only the texts, button action, trailing phone arguments and
        // analytics name change.
        loginBtn.stopLeftLoading {
            val dialog = DialogFactory.createDialog(
                this@LoginActivity,
                StaticCache.getItemText(30),
                StaticCache.getItemText(31),
                true,
                null,
                DialogButton(StaticCache.getItemText(32)) { dialog, _ -> dialog.dismiss() },
                null,
                false,
                "",
                "",
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_log_in", this@LoginActivity)
        }
    }

    override fun onLastTry() {
        loginBtn.stopLeftLoading {
            val context = this@LoginActivity

            val dialog = DialogFactory.createDialog(
                context,
                StaticCache.getItemText(33),
                StaticCache.getItemText(34),
                true,
                null,
                DialogButton(StaticCache.getItemText(35)) { dialog, _ ->
                    launchBankApp(context, RMT_INTERNET_PERSONAL)
                    dialog.dismiss()
                },
                null,
                true,
                PHONE_NUMBER_COMMERCIAL,
                StaticCache.getItemText(36),
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_last_chance_block", context)
        }
    }

    override fun onAccountBlocked() {
        loginBtn.stopLeftLoading {
            val context = this@LoginActivity

            val dialog = DialogFactory.createDialog(
                context,
                StaticCache.getItemText(46),
                StaticCache.getItemText(60),
                true,
                null,
                DialogButton(StaticCache.getItemText(35)) { dialog, _ ->
                    launchBankApp(context, RMT_INTERNET_PERSONAL)
                    dialog.dismiss()
                },
                null,
                true,
                PHONE_NUMBER_BLOCKED,
                StaticCache.getItemText(61),
                0
            )
            dialog.show()


            AnalyticsTracker.setCurrentScreen("loan_error_block_5_incorrect_attempts", context)
        }
    }

    override fun onReissue() {
        // Only a close button, and unlike most failure callbacks it records no analytics screen.
        loginBtn.stopLeftLoading {
            val dialog = DialogFactory.createDialog(
                this@LoginActivity,
                StaticCache.getItemText(53),
                StaticCache.getItemText(54),
                true,
                null,
                DialogButton(StaticCache.getItemText(32)) { dialog, _ -> dialog.dismiss() },
                null,
                false,
                "",
                "",
                0
            )
            dialog.show()
        }
    }

    override fun onTempLoginError() {
        loginBtn.stopLeftLoading {
            val dialog = DialogFactory.createDialog(
                this@LoginActivity,
                StaticCache.getItemText(57),
                StaticCache.getItemText(58),
                true,
                null,
                DialogButton(StaticCache.getItemText(32)) { dialog, _ -> dialog.dismiss() },
                null,
                false,
                "0",
                "",
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_general_cannot_forward", this@LoginActivity)
        }
    }

    /**
     * Shows its dialog directly instead of inside loginBtn.stopLeftLoading, then turns fingerprint
     * login off like onBusinessError.
     */
    override fun onStatusChanged() {
        val context = this@LoginActivity

        val dialog = DialogFactory.createDialog(
            context,
            "אופס משהו השתבש",
            StaticCache.getItemText(151),
            true,
            null,
            DialogButton("למעבר לאפליקציה") { dialog, _ ->
                launchBankApp(context, BANK_REGISTER)
                dialog.dismiss()
            },
            null,
            false,
            "",
            "",
            0
        )
        dialog.show()

        //Update fingerprint UI
        fingerPrintLoginTv.visibility = View.INVISIBLE
        stopFingerprintLogin()
    }

    override fun onPrivacyBlocked() {
        loginBtn.stopLeftLoading {
            // No action button is passed, so only the phone-related arguments differ from a plain
            // message.
            val dialog = DialogFactory.createDialog(
                this@LoginActivity,
                StaticCache.getItemText(37),
                StaticCache.getItemText(38),
                true,
                null,
                null,
                null,
                true,
                PHONE_NUMBER_COMMERCIAL,
                StaticCache.getItemText(36),
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_block", this@LoginActivity)
        }
    }

    override fun onAccountLocked() {
        loginBtn.stopLeftLoading {
            val context = this@LoginActivity

            val dialog = DialogFactory.createDialog(
                context,
                StaticCache.getItemText(39),
                StaticCache.getItemText(56),
                true,
                null,
                DialogButton(StaticCache.getItemText(35)) { dialog, _ ->
                    launchBankApp(context, RMT_INTERNET_PERSONAL)
                    dialog.dismiss()
                },
                null,
                true,
                PHONE_NUMBER_COMMERCIAL,
                StaticCache.getItemText(36),
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_block_no_6_month", context)
        }
    }

    override fun onSessionStarted() {
        // Fingerprints reset
        stopFingerprintLogin()
    }

    override fun onPasswordExpired() {
        loginBtn.stopLeftLoading {
            val context = this@LoginActivity

            val dialog = DialogFactory.createDialog(
                context,
                StaticCache.getItemText(44),
                StaticCache.getItemText(34),
                true,
                null,
                DialogButton(StaticCache.getItemText(35)) { dialog, _ ->
                    launchBankApp(context, RMT_INTERNET_PERSONAL)
                    dialog.dismiss()
                },
                null,
                true,
                PHONE_NUMBER_COMMERCIAL,
                StaticCache.getItemText(36),
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_expired", context)
        }
    }

    override fun onPhoneNumberMissing() {
        loginBtn.stopLeftLoading {
            val context = this@LoginActivity

            // The only dialog that passes a lambda in the fifth argument, here one that re-runs
            // attemptLogin with the current field values.
            val dialog = DialogFactory.createDialog(
                context,
                StaticCache.getItemText(47),
                StaticCache.getItemText(48),
                true,
                { attemptLogin() },
                DialogButton(StaticCache.getItemText(49)) { dialog, _ ->
                    launchBankApp(context, BANK_REGISTER)
                    dialog.dismiss()
                },
                null,
                false,
                "",
                "",
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_no_phone_updated", context)
        }
    }

    override fun onMustChangePassword() {
        loginBtn.stopLeftLoading {
            val context = this@LoginActivity

            val dialog = DialogFactory.createDialog(
                context,
                StaticCache.getItemText(42),
                StaticCache.getItemText(43),
                true,
                null,
                DialogButton(StaticCache.getItemText(35)) { dialog, _ ->
                    launchBankApp(context, RMT_INTERNET_PERSONAL)
                    dialog.dismiss()
                },
                null,
                false,
                "0",
                "",
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_password_change", context)
        }
    }

    override fun onMustUpdatePhone() {
        loginBtn.stopLeftLoading {
            val context = this@LoginActivity

            val dialog = DialogFactory.createDialog(
                context,
                StaticCache.getItemText(50),
                StaticCache.getItemText(51) + "\n" + StaticCache.getItemText(52),
                true,
                null,
                DialogButton(StaticCache.getItemText(59)) { dialog, _ ->
                    launchBankApp(context, BANK_REGISTER)
                    dialog.dismiss()
                },
                null,
                false,
                "",
                "",
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_phone_update", context)
        }
    }

    override fun onNotRegistered() {
        loginBtn.stopLeftLoading {
            val context = this@LoginActivity

            val dialog = DialogFactory.createDialog(
                context,
                StaticCache.getItemText(40),
                StaticCache.getItemText(41),
                true,
                null,
                DialogButton(StaticCache.getItemText(32)) { dialog, _ -> dialog.dismiss() },
                null,
                true,
                PHONE_NUMBER_COMMERCIAL,
                StaticCache.getItemText(36),
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_need_to_join_internet", context)
        }
    }

    override fun onLoginFailed() {
        loginBtn.stopLeftLoading {
            // Title and button text are fixed literals, not StaticCache items, and the message is
            // empty.
            val dialog = DialogFactory.createDialog(
                this@LoginActivity,
                "אופס משהו השתבש",
                "",
                true,
                null,
                DialogButton("סגירה") { dialog, _ -> dialog.dismiss() },
                null,
                false,
                "",
                "",
                0
            )
            dialog.show()

            AnalyticsTracker.setCurrentScreen("loan_error_log_in_discrepancy_data", this@LoginActivity)
        }
    }

    /// Business Logic --------------------------------------------------------------------------///
    /// Business Logic --------------------------------------------------------------------------///
    /// Business Logic --------------------------------------------------------------------------///

    private fun attemptLogin() {
        val isValidCredentials =
            isValidCredentials(userNameEt.getText(), passwordEt.getText())

        if (isValidCredentials) {
            loginBtn.startLeftLoading {
                // The field values are read when the block runs, not when the button was tapped.
                authManager.loginWithCredentials(this@LoginActivity, userNameEt.getText(), passwordEt.getText())
            }
        } else {
            if (!isValidUserName(userNameEt.getText())) {
                showUsernameError()
            }

            if (!isValidPassword(passwordEt.getText())) {
                showPasswordError()
            }
        }
    }

    /**
     * initialize runs only when no receiver is registered. startFingerprint runs on every call.
     * After a stop, the next tap re-initializes and then scans.
     */
    private fun startFingerprintLogin() {
        if (!fingerprintRegistered) {
            authManager.initialize(this)
            fingerprintRegistered = true
        }
        authManager.startFingerprint(this)
    }

    /**
     * A no-op when nothing is registered, so onDestroy can call it after callbacks have already
     * stopped.
     */
    private fun stopFingerprintLogin() {
        if (fingerprintRegistered) {
            authManager.unregisterLoginReceiver(this)
            fingerprintRegistered = false
        }
    }

    /// UI Components ---------------------------------------------------------------------------///
    /// UI Components ---------------------------------------------------------------------------///
    /// UI Components ---------------------------------------------------------------------------///

    private fun showUsernameError() {
        when {
            // isBlank treats whitespace-only input, such as "  ", as empty and shows the
            // empty-field text 15 without an announcement.
            userNameEt.getText().isBlank() -> {
                val text = StaticCache.getItemText(15)
                userNameEt.setError(text)
            }
            else -> {
                // A non-blank invalid name shows the help text as the error and announces it with
                // a localized prefix.
                val text = StaticCache.getItemText(22)
                userNameEt.setError(text)

                loginContainerLayout.announceForAccessibility(
                    getString(R.string.username_error_prefix) + StaticCache.getItemText(22)
                )
            }
        }
    }

    private fun showPasswordError() {
        when {
            // Same split as showUsernameError, using index 16 for empty input and 24 otherwise.
            passwordEt.getText().isBlank() -> {
                val text = StaticCache.getItemText(16)
                passwordEt.setError(text)
            }
            else -> {
                val text = StaticCache.getItemText(24)
                passwordEt.setError(text)

                loginContainerLayout.announceForAccessibility(
                    getString(R.string.password_error_prefix) + StaticCache.getItemText(24)
                )
            }
        }
    }

    private fun showFingerprintDialog() {
        // The lambda stops the scan and releases the receiver. @JvmSerializableLambda makes the
        // lambda's class serializable.
        val dialog = FingerPrintLoginDialog.create @JvmSerializableLambda {
            authManager.stopFingerprint(this)
            stopFingerprintLogin()
        }

        dialog.show(this@LoginActivity.supportFragmentManager, "")
        // Stored so the AuthResultListener callbacks can push messages into the dialog.
        this.fingerprintDialog = dialog
    }

    /// Navigation --------------------------------------------------------------------------///
    /// Navigation --------------------------------------------------------------------------///
    /// Navigation --------------------------------------------------------------------------///

    private fun launchApp(
        context: Context,
        packageName: String,
        activity: String,
        appName: String,
        activityType: Int
    ) {

        // A non-null launch intent means the package is installed with a launchable entry. That
        // decides between the open dialog and the install dialog.
        val canDoAction =
            context.packageManager.getLaunchIntentForPackage(packageName) != null

        if (canDoAction) {
            showOpenAppDialog(
                context,
                packageName,
                appName,
                activityType
            )
        } else {
            showInstallAppDialog(context, packageName, appName, activityType)
        }
    }

    private fun launchBankApp(context: Context, activityType: Int) {
        // All bank-app navigation goes through these fixed companion constants. Only activityType
        // varies by caller.
        launchApp(
            context,
            BANK_APP_PACKAGE,
            BANK_APP_SPLASH_ACTIVITY,
            BANK_APP_NAME,
            activityType
        )
    }

    private fun showInstallAppDialog(context: Context, url: String, appName: String, activityType: Int) {
        val alertDialog = AlertDialog.Builder(context)

        alertDialog.setMessage("האפליקציה ׳$appName׳ לא מותקנת במכשירך. האם להוריד אותה כעת?")
        // Yes opens the store page for the package name passed as url. No just closes the dialog.
        alertDialog.setPositiveButton("כן") { _, _ -> openAppStore(context, url, appName, activityType) }
        alertDialog.setNegativeButton("לא") { _, _ -> }

        alertDialog.show()
    }

    private fun showOpenAppDialog(context: Context, url: String, appName: String, activityType: Int) {
        val alertDialog = AlertDialog.Builder(context)

        alertDialog.setMessage("האם לפתוח את אפליקציית הבנק?")
        // On confirm, the activity type is opened as a web link rather than by launching the
        // package directly.
        alertDialog.setPositiveButton("אישור") { _, _ -> openWebsite(context, url, activityType) }
        alertDialog.setNegativeButton("סגירה", null)

        alertDialog.show()
    }

    private fun openAppStore(
        context: Context,
        url: String,
        appName: String,
        activityType: Int
    ) {
        // Tries the market scheme first. If no app handles it, the same package id is opened as an
        // https store page.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$url")
                )
            )
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$url")
                )
            )
        }
    }

    private fun openWebsite(context: Context, url: String, activityType: Int) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // activityType is appended as the last query value. For example, 1027 becomes the
            // value of activityType in the URL.
            intent.data = Uri.parse(BANK_APP_URL + activityType)
            // Uses the activity's own startActivity. Every caller here passes this activity as
            // context, so both refer to the same activity.
            startActivity(intent)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            activityNotFoundException.printStackTrace()

            // When nothing can handle the URL, the stack trace is printed and a simple dialog
            // reports the error.
            val alertDialog = AlertDialog.Builder(context)

            alertDialog.setMessage("Error")
            alertDialog.setPositiveButton("סגור", null)
            alertDialog.show()
        }
    }

    companion object {

        private const val TAG = "LoginActivity"

        /**
         * Activity-type codes that openWebsite appends to BANK_APP_URL. Dialog callbacks choose
         * one through launchBankApp.
         */
        private const val RMT_INTERNET_PERSONAL = 1027
        private const val BANK_REGISTER = 5037

        /**
         * Phone values passed to DialogFactory by the blocked and locked style dialogs.
         */
        private const val PHONE_NUMBER_COMMERCIAL = "*5550"
        private const val PHONE_NUMBER_BLOCKED = "*5551"

        /**
         * Package name, activity, display name and URL prefix used together by launchBankApp and
         * openWebsite.
         */
        private const val BANK_APP_PACKAGE = "com.example.bankapp"
        private const val BANK_APP_SPLASH_ACTIVITY = "com.example.bankapp.features.auth.splash.SplashActivity"
        private const val BANK_APP_NAME = "הבנק"
        private const val BANK_APP_URL = "https://static.bank.example/account?activityType="
    }
}
