package com.valvinia.payments.paymentsapp

import android.hardware.fingerprint.FingerprintManager
import android.security.keystore.KeyGenParameterSpec
import android.view.View
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GeneralSuccessFragment
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.FingerprintAuthDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.time.Duration
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * The device's keystore, which Robolectric lacks (KeyStore.getInstance("AndroidKeyStore") finds no
 * provider): AES keys made and kept in memory under their aliases, as the fingerprint cipher asks for
 * them. The user-authentication lock on a key is not kept; the fingerprint reader stands in for it.
 */
class DeviceKeyStore : Provider("AndroidKeyStore", "1.0", "the device keystore, in memory") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Generator : KeyGeneratorSpi() {
        private lateinit var spec: KeyGenParameterSpec
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES").apply { init(spec.keySize) }.generateKey().also { keys[spec.keystoreAlias] = it }
    }

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases() = Collections.enumeration(keys.keys)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
    }

    companion object {
        val keys = HashMap<String, Key>()
    }
}

/**
 * A8, an action confirmed with the fingerprint (FragmentPinCode, FingerprintAuthDialog,
 * FingerprintCipherHelper): on a device with an enrolled finger (ShadowFingerprintManager) and the
 * server's fingerprint switch on, a transfer's PIN screen (from home's transfer button) works as the
 * app joins it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PconfirmJobsTest : AppJobsTest(clockStep = Duration.ofMillis(50)) {

    private val reader: ShadowFingerprintManager get() = Shadow.extract(context.getSystemService(FingerprintManager::class.java))

    @After
    fun removeKeyStore() {
        Security.removeProvider("AndroidKeyStore")
    }

    /** A transfer from home's transfer button, typed up to its PIN screen. */
    private fun transferUpToPin(recipient: String): ActivityFlow = openHome().also { transferUpToPin(it, recipient) }

    /** The fingerprint dialog once it reads the finger (it starts the reader on resume). */
    private fun ActivityFlow.awaitFingerprintDialog(): FingerprintAuthDialog {
        waitFor("the fingerprint dialog") { (supportFragmentManager.findFragmentByTag("dialog") as? FingerprintAuthDialog)?.isResumed == true }
        return supportFragmentManager.findFragmentByTag("dialog") as FingerprintAuthDialog
    }

    private fun sent() = ApiClientFactory.getExtendedClient().getCompletedTransactions("", "").execute().body()!!.creditOrDebitList.size

    /**
     * The first PIN typed registers the finger (the PIN kept encrypted under the keystore's key); the
     * next transfer opens the reader by itself and the finger alone sends it. A finger not
     * recognised leaves the dialog open; cancelled, it falls back to the typed PIN.
     */
    @Test
    fun transferConfirmedByFingerprint() {
        // the device: its keystore, a reader with one finger enrolled; the server's fingerprint switch
        // (the stand-in's routing data leaves it off)
        Security.addProvider(DeviceKeyStore())
        reader.setIsHardwareDetected(true)
        reader.setDefaultFingerprints(1)
        StaticFileStore.getFeaturesMap().setFingerprintuseAndroidId(true)
        signUp("5553201", PIN, "Gil")
        signUp("5553202", PIN)
        addCard(PIN)

        var activity = transferUpToPin("0505553201")
        type(activity, PIN)
        activity.awaitFingerprintDialog()
        reader.authenticationSucceeds()
        screen<GeneralSuccessFragment>(activity)
        val stored = PreferenceStore.getString("FingerPrintKey", "")
        assertTrue(stored.contains(" ") && !stored.startsWith(PIN))
        assertEquals(1, sent())

        activity = transferUpToPin("0505553201")
        activity.awaitFingerprintDialog()
        reader.authenticationSucceeds()
        screen<GeneralSuccessFragment>(activity)
        assertEquals(2, sent())

        activity = transferUpToPin("0505553201")
        val dialog = activity.awaitFingerprintDialog()
        reader.authenticationFails()
        assertTrue(texts(dialog.requireView()).any { it.startsWith(context.getString(R.string.errorFingerprintNotMatch)) })
        touch(dialog.requireView().findViewById<View>(ViewIds.cancelButton))
        waitFor("the dialog closed") { activity.supportFragmentManager.findFragmentByTag("dialog") == null }
        assertEquals(2, sent())
        type(activity, PIN)
        screen<GeneralSuccessFragment>(activity)
        assertEquals(3, sent())
        assertEquals(stored, PreferenceStore.getString("FingerPrintKey", ""))
    }

    companion object {
        const val PIN = "2468"
    }
}
