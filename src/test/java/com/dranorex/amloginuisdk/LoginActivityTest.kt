package com.dranorex.amloginuisdk

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.dranorex.amloginuisdk.staticData.StaticCache
import com.dranorex.amloginuisdk.staticData.model.StaticDataResponse
import com.dranorex.amloginuisdk.staticData.model.StaticItem
import com.dranorex.amloginuisdk.ui.activities.LoginActivity
import com.dranorex.amloginuisdk.ui.views.CreditBottomBarView
import com.dranorex.amloginuisdk.ui.views.LoginEditText
import com.facebook.FacebookSdk
import com.login.ui.R
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.loansui.BankUserServer
import com.valvinia.payments.paymentsapp.allViews
import com.valvinia.payments.paymentsapp.touch
import java.time.Duration

/** The bank sign-in screen against the bank's user services stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginActivityTest {

    private val server = MockWebServer()
    private val bank = BankUserServer()

    @Before
    fun startServer() {
        server.dispatcher = bank
        server.start()
        // The host app starts the Facebook SDK before any screen logs analytics.
        FacebookSdk.setApplicationId("0")
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        StaticCache.loadItems(StaticDataResponse(listOf(StaticItem("16", "Enter your password"))))
    }

    @After
    fun stopServer() = server.shutdown()

    /** The bank's app on the device: its fingerprint reader starts when the sign-in screen asks it to. */
    class BankAppFingerprint : ContentProvider() {
        override fun onCreate() = true
        override fun update(uri: Uri, values: ContentValues?, command: String?, args: Array<String>?): Int {
            if (command == "start") context!!.sendBroadcast(Intent("com.valvinia.bankapp.fingerprint").putExtra("event", "started"))
            return 0
        }
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun anEmptyPasswordIsRefusedThenTheUserSignsIn() {
        bank.addUser("bankApp3Generation", 1, "party-7", "12", "600", "123456")
        Robolectric.setupContentProvider(BankAppFingerprint::class.java,
            "com.valvinia.commonbankappservices.fingerprint.receivers.FingerprintContentProvider.FingerPrintContentProviderPackageImpl")
        // the bank's app, signed as this one, holds the permission its login broadcasts need
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.valvinia.payments.paymentsapp.permission.FINGERPRINT_LOGIN")
        val activity = startLogin()
        // the bank's fingerprint dialog opens over the screen; the user cancels it to type her password
        idle(100)
        val fingerprint = ShadowDialog.getLatestDialog()!!
        touch(allViews(fingerprint.window!!.decorView).filterIsInstance<android.widget.Button>().single())
        idle(400)
        assertFalse(fingerprint.isShowing)
        val userName = activity.findViewById<LoginEditText>(R.id.username_et)
        val password = activity.findViewById<LoginEditText>(R.id.password_et)
        val loginButton = activity.findViewById<CreditBottomBarView>(R.id.login_btn).mLeftButton.mProceedTV

        // a character outside the bank's set is refused as it is typed; the password's keyboard stays a password's
        touch(userName.mEditText)
        for (key in listOf(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD)) userName.mEditText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        assertEquals("1", userName.getText())
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, password.mEditText.inputType)
        userName.setText("customer1")
        touch(loginButton)
        // the refusal shows once the button's click reaches the screen: waited for as a user waits
        val shown = System.currentTimeMillis() + 10_000
        while ((password.mErrorText.visibility != View.VISIBLE || password.mErrorText.text.isEmpty()) && System.currentTimeMillis() < shown) idle(100)

        assertEquals("Enter your password", password.mErrorText.text.toString())
        assertEquals(View.VISIBLE, password.mErrorText.visibility)
        assertEquals(0, server.requestCount)
        assertFalse(activity.isFinishing)

        password.setText("secret123")
        Thread.sleep(1100) // the button takes one click a second
        touch(loginButton)
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) idle(100)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("party-7", shadowOf(activity).resultIntent.getStringExtra("userId"))
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("genderCode", 0))
    }

    @Test
    fun aSignInTheBankRefusesShowsAnErrorAndStays() {
        val activity = startLogin()
        activity.findViewById<LoginEditText>(R.id.username_et).setText("customer1")
        activity.findViewById<LoginEditText>(R.id.password_et).setText("secret123")
        touch(activity.findViewById<CreditBottomBarView>(R.id.login_btn).mLeftButton.mProceedTV)
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) idle(100)

        val dialog = ShadowDialog.getLatestDialog()!!
        assertTrue(dialog.isShowing)
        // its button closes it, and the sign-in screen stays
        touch(allViews(dialog.window!!.decorView).filterIsInstance<android.widget.Button>().single())
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }

    private fun startLogin(): LoginActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra("baseUrl", server.url("/").toString())
            .putExtra("deviceTypeCode", "7")
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun idle(millis: Long) {
        Thread.sleep(millis / 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }
}
