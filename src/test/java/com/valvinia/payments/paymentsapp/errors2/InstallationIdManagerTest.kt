package com.valvinia.payments.paymentsapp.errors2

import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.valvinia.payments.paymentsapp.TestPaymentsApp

/**
 * Job 2's device registration when the keystore can't be had: the forced naive store succeeds, and
 * the next start loads the same id back instead of making a new one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class InstallationIdManagerTest {

    private class Outcome : InstallationIdManager.InstallationCallback {
        var id: String? = null
        var error: DeviceIdCallbacks.DeviceIdErrorCode? = null
        override fun onSuccess(id: String) { this.id = id }
        override fun onError(errorCode: DeviceIdCallbacks.DeviceIdErrorCode, e: Exception) { error = errorCode }
    }

    @Test
    fun naiveStoreAfterKeystoreFailureReloadsSameId() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceStore.setAppContext(context)
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        InstallationIdManager.init(null)
        val manager = InstallationIdManager.getInstance()

        // SplashScreenViewModel forces the naive store once the keystore has failed its retries.
        manager.forceNewStore = true
        val stored = Outcome().also { manager.registerInstallation(context, it) }
        assertEquals(128, stored.id!!.length)
        assertTrue(DeviceIdCallbacks.isNaiveEncoded(PreferenceStore.getString("installation_id", null)))

        manager.forceNewStore = false
        val reloaded = Outcome().also { manager.registerInstallation(context, it) }
        assertEquals(stored.id, reloaded.id)
    }
}
