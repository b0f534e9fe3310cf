/*
 * Runs the splash screen's startup sequence: the startup state lives in the repo's `state`, and an
 * animation state lives in this ViewModel. Each load method launches one repo call on the IO
 * dispatcher inside viewModelScope, so that work is cancelled when the ViewModel is cleared.
 * `initDeviceId` registers the installation id through a callback that retries encryption-type
 * errors, then falls back to clearing stored ids and forcing a new store. It also shows dialogs
 * for the unrecoverable codes and moves the startup state to DEVICE_ID_LOADED or EXIT. Each
 * failure path, and a success after a forced store, sends a log request to the server.
 */
package com.valvinia.payments.paymentsapp.splashscreen

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.EncryptionFailureLogRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.errors2.InstallationIdManager
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.CrashReporter
import com.valvinia.payments.paymentsapp.utils.DeviceIdUtils
import java.text.DateFormat
import java.util.GregorianCalendar
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sdk.insert.io.Insert

class SplashScreenViewModel(val repo: StartupViewModel) : ViewModel() {


    /**
     * Nullable, so every later use goes through `?.` and may pass a null context onward when no
     * application is available.
     */
    private var application: Application? = Insert.getApplication()


    /**
     * Both getStatusValue and the writes below use this same repo object, so observers see every
     * state change made here or in the repo.
     */
    private val status = repo.state
    fun getStatusValue(): LiveData<StartupState> {
        return status
    }


    /**
     * Starts as ANIMATION_STARTED, so observers get a value immediately, before setAnimationState
     * is ever called.
     */
    private val animationStateMutable = MutableLiveData<AnimationState>(AnimationState.ANIMATION_STARTED)
    val animationState: LiveData<AnimationState> = animationStateMutable

    /**
     * The returned Job lets callers join on or cancel the load; the result reaches the UI only
     * through whatever the repo writes to its state.
     */
    fun getAgreement(): Job = viewModelScope.launch(Dispatchers.IO) {
        repo.loadAgreementDetails()
    }

    fun getOnBoardingDetails(): Job = viewModelScope.launch(Dispatchers.IO) {
        repo.checkOnBoardingStatus()
    }

    fun getRoutingData(): Job = viewModelScope.launch(Dispatchers.IO) {


        repo.loadRoutingData()
    }


    fun loadBanks() = viewModelScope.launch(Dispatchers.IO) {
            repo.loadBanks()
        }





    fun loadStatic() = viewModelScope.launch(Dispatchers.IO) {
            repo.checkVersionAndLoadConfig()
        }




    fun loadUserPermissions() = viewModelScope.launch(Dispatchers.IO) {
        repo.loadUserPermissions()
    }

    fun loadUserStatus() = viewModelScope.launch(Dispatchers.IO) {
        repo.loadUserStatus()
    }

    /**
     * The context and lifecycleOwner are handed straight to the repo and are used from an
     * IO-dispatcher coroutine.
     */
    fun loadWallet(context: Context, lifecycleOwner: LifecycleOwner) : Job = viewModelScope.launch(Dispatchers.IO) {


        repo.checkWalletRegistration(context,lifecycleOwner)
    }




    fun setAnimationState(animationState: AnimationState) {
        animationStateMutable.value = animationState
    }

    /**
     * Writes into the repo's state rather than a local copy, so this is the same channel the
     * device-id callback uses.
     */
    fun setStatus(status: StartupState){
        repo.state.value = status
    }

    fun initDeviceId() {
        val appConfig = AppConfig.getInstance()
        // Defaults to true when the preference has never been stored, and that value is passed to
        // setMockEnabled.
        val isTraceAllowed = PreferenceStore.getBoolean(application?.applicationContext, "is_trace_allowed", true)
        appConfig.setMockEnabled(isTraceAllowed)
        // InstallationIdManager must be initialised before getInstance is used on the next line.
        InstallationIdManager.init(PaymentsApp.getInstance())
        InstallationIdManager.getInstance().registerInstallation(application?.applicationContext, object : InstallationIdManager.InstallationCallback {
            // Per-registration counter shared by every retry, because each retry passes this same
            // callback object.
            private var retriesLeft = 5
            override fun onSuccess(deviceId: String) {
                // After retryDeviceId has set forceNewStore, a success is also logged with a null
                // exception, so only the device fields are filled.
                if (InstallationIdManager.getInstance().forceNewStore) {
                    logEncryptionFailure(DeviceIdCallbacks.DeviceIdErrorCode.NAIVE_SUCCESS, null)
                }
                PaymentsApp.getInstance().onResult(deviceId)
                repo.state.value = StartupState.DEVICE_ID_LOADED
            }

            override fun onError(errCode: DeviceIdCallbacks.DeviceIdErrorCode, e: Exception) {
                when (errCode) {
                    // With 5 retries, the first five of these errors each re-register silently.
                    // The sixth logs and calls retryDeviceId, and because retriesLeft stays 0,
                    // every later one takes the else branch again.
                    DeviceIdCallbacks.DeviceIdErrorCode.KEYSTORE_ERROR, DeviceIdCallbacks.DeviceIdErrorCode.MIGRATION_ERROR, DeviceIdCallbacks.DeviceIdErrorCode.KEY_GENERATION_ERROR, DeviceIdCallbacks.DeviceIdErrorCode.CIPHER_ERROR, DeviceIdCallbacks.DeviceIdErrorCode.ENCRYPTION_ERROR -> if (retriesLeft > 0) {
                        retriesLeft--
                        InstallationIdManager.getInstance().registerInstallation(if (application?.getBaseContext() != null) application!!.getBaseContext() else null, this)
                    } else {
                        logEncryptionFailure(errCode, e)
                        retryDeviceId()
                    }
                    DeviceIdCallbacks.DeviceIdErrorCode.INVALID_KEY_ERROR -> {
                        logEncryptionFailure(errCode, e)
                        // The manager is reinitialised before the dialog is shown. Register starts
                        // the session flow, and Exit moves the state to EXIT.
                        InstallationIdManager.getInstance().initialize(if (application?.getBaseContext() != null) application!!.getBaseContext() else null, null)
                        val dialog = DialogFactory.createBaseDialog(if (application?.getBaseContext() != null) application!!.getBaseContext() else null, application?.getString(R.string.activity_splash_warning_title), application?.getString(R.string.activity_splash_error_key_invalidated), false,
                                DialogButton(application?.getString(R.string.activity_splash_register_bit), DialogInterface.OnClickListener { di, _ -> onRegisterClick(di) }),
                                DialogButton(if (application?.getString(R.string.activity_splash_exit_bit) != null) application!!.getString(R.string.activity_splash_exit_bit) else null, DialogInterface.OnClickListener { di, _ -> onExitClick(di) }))
                        dialog.show()
                    }
                    // Here the Exit button moves the state to DEVICE_ID_LOADED rather than EXIT,
                    // so startup continues without a new id.
                    DeviceIdCallbacks.DeviceIdErrorCode.NAIVE_FAILED -> {
                        logEncryptionFailure(errCode, e)
                        val dialog = DialogFactory.createBaseDialog(if (application?.getBaseContext() != null) application!!.getBaseContext() else null, application?.getString(R.string.activity_splash_warning_title), application?.getString(R.string.activity_splash_error_too_many_tries), false,
                                DialogButton(application?.getString(R.string.activity_splash_register_bit), DialogInterface.OnClickListener { di, _ -> onNaiveRetryClick(di) }),
                                DialogButton(if (application?.getString(R.string.activity_splash_migration_exit_bit) != null) application!!.getString(R.string.activity_splash_migration_exit_bit) else null, DialogInterface.OnClickListener { di, _ -> onNaiveExitClick(di) }))
                        dialog.show()
                    }
                    else -> {
                    }
                }
            }

            private fun retryDeviceId() {
                // Stored ids are cleared first so that the next registration, flagged by
                // forceNewStore, creates a fresh store instead of reading the old one.
                InstallationIdManager.getInstance().clearStoredIds(application?.applicationContext)
                InstallationIdManager.getInstance().forceNewStore = true
                InstallationIdManager.getInstance().registerInstallation(application?.applicationContext, this)
            }

            private fun onRegisterClick(dialogInterface: DialogInterface): Unit = PaymentsApp.getInstance().initSessionFlow()

            private fun onExitClick(dialogInterface: DialogInterface) {
                dialogInterface.dismiss()
                repo.state.value = StartupState.EXIT
            }

            // Resets the forced-store flag before restarting the session flow, so a later success
            // is not logged as NAIVE_SUCCESS.
            private fun onNaiveRetryClick(dialogInterface: DialogInterface): Unit {
                InstallationIdManager.getInstance().forceNewStore = false
                PaymentsApp.getInstance().initSessionFlow()
            }

            private fun onNaiveExitClick(dialogInterface: DialogInterface) {
                dialogInterface.dismiss()
                repo.state.value = StartupState.DEVICE_ID_LOADED
            }
        })
    }


    /**
     * Builds the log request field by field, each in its own try, so a failure in one field leaves
     * it empty and the request is still sent.
     */
    private fun logEncryptionFailure(errCode: DeviceIdCallbacks.DeviceIdErrorCode, e: Exception?) {
        var errorMessageType1 = ""
        var errorMessageType2 = ""
        if (e != null) {
            try {
                val message = e.message
                // The message is capped at 31 characters, so a 50-character message keeps its
                // first 31. A message that is literally "null" is replaced by the exception's
                // toString, and a null message gives an empty field.
                errorMessageType1 = if (message == null) "" else if ("null" != message) message.substring(0, min(message.length, 31)) else e.toString().substring(0, min(e.toString().length, 31))
                val causeMessage = e.cause?.message
                errorMessageType2 = if (causeMessage == null) "" else if ("null" != causeMessage) causeMessage.substring(0, min(causeMessage.length, 31)) else e.cause!!.toString().substring(0, min(e.cause!!.toString().length, 31))
            } catch (ignored: java.lang.Exception) {
            }
        }
        var androidOsVer = ""
        try {
            // The SDK level plus a fixed suffix, capped at 15 characters.
            androidOsVer = Build.VERSION.SDK_INT.toString() + " " + "215"
            androidOsVer = androidOsVer.substring(0, min(androidOsVer.length, 15))
        } catch (ignored: java.lang.Exception) {
        }
        var manufactorVer = ""
        try {
            manufactorVer = Build.DEVICE + ":" + Build.MODEL
            manufactorVer = manufactorVer.substring(0, min(manufactorVer.length, 31))
        } catch (ignored: java.lang.Exception) {
        }
        var appVer = ""
        try {
            // Despite the field name, this holds the current date and time in the default locale's
            // long format, capped at 31 characters.
            appVer = DateFormat.getDateTimeInstance(DateFormat.LONG,
                    DateFormat.LONG).format(GregorianCalendar().time)
            appVer = appVer.substring(0, min(appVer.length, 31))
        } catch (ignored: java.lang.Exception) {
        }
        val apiEndpoints = ApiClientFactory.getExtendedClient()
        val encryptionFailureLogRequest = EncryptionFailureLogRequest(
                manufactorVer, androidOsVer, DeviceIdUtils.getDeviceId(if (application?.baseContext != null) application!!.baseContext else null), errCode.toString(), errorMessageType1, errorMessageType2, appVer)
        // Sent asynchronously with enqueue, so logging never blocks the callback that triggered
        // it.
        apiEndpoints.logEncryptionFailure(encryptionFailureLogRequest).enqueue(EncryptionFailureLogCallback())
    }

    /**
     * A successful response is ignored; only a REST error is reported to CrashReporter as
     * DEVICE_ID_ENCRYPTION_FAILED.
     */
    class EncryptionFailureLogCallback : NetworkCallback<DefaultRestEntity>() {
        override fun onData(result: DefaultRestEntity) {
            // Do nothing
        }

        override fun onRestError(error: DefaultRestError) {
            CrashReporter.dispatcher.report(CrashReporter.CrashType.DEVICE_ID_ENCRYPTION_FAILED)
        }
    }

}
