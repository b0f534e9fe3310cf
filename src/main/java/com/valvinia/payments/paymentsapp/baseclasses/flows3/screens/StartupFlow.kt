/*
 * Runs the app's startup sequence as a chain of steps: registering an installation id, fetching
 * routing data, loading agreement details, and optionally a step that continues at once. Each step
 * starts its work in runJob and hands control on by calling proceedWith with CONTINUE or EXIT,
 * mostly from a registration or network callback, so a step finishes only when its callback
 * reports. The routing step writes the server's action code into the flow's state bundle, which
 * saveState returns. Device-id errors are retried, logged to the server with length-capped
 * diagnostic fields, and for some codes shown to the user as a dialog. Results are shared through
 * singletons such as StaticFileStore, AppConfig and InstallationIdManager.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.flows.JobFlowBase
import com.valvinia.payments.flows.JobStep
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.TokenPreset
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.config.BaseConfig
import com.valvinia.payments.paymentsapp.deviceid.DeviceIdCallbacks.DeviceIdErrorCode
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.EncryptionFailureLogRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.RoutingRespond
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.errors2.InstallationIdManager
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.CrashReporter
import com.valvinia.payments.paymentsapp.utils.DeviceIdUtils
import com.soltefen.mobile.Glassbox
import java.text.DateFormat
import java.util.GregorianCalendar

/**
 * The args bundle is read only by populateSteps, so it should be built with createArgs so that the
 * key matches.
 */
class StartupFlow(private val args: Bundle) : FramedFlowActivity() {
    /**
     * Filled by RoutingCallback under the key "action" and returned unchanged by saveState, so it
     * holds whatever the routing step last stored.
     */
    private var state = Bundle()

    override fun saveState(): Parcelable? {
        return state
    }

    /**
     * Steps are added in the order they run. The fourth step is added only when the flag is true;
     * a missing key reads as false, giving three steps.
     */
    override fun populateSteps() {
        addStep(DeviceIdStep())
        addStep(RoutingStep(this))
        addStep(AgreementStep())
        if (args.getBoolean("blockUntilAllJobsReturn", false)) {
            addStep(PassThroughStep())
        }
    }

    companion object Builder {
        /**
         * Writes the flag under the same key that populateSteps reads.
         */
        fun createArgs(blockUntilAllJobsReturn: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("blockUntilAllJobsReturn", blockUntilAllJobsReturn)
            return bundle
        }
    }

    class DeviceIdStep() : JobStep() {
        override fun canStart(): Boolean {
            return true
        }

        /**
         * The mock setting comes from the "is_trace_allowed" preference and is true when it was
         * never stored. InstallationIdManager is initialised before getInstance is used. The
         * callback keeps a reference to this step so it can call proceedWith once registration
         * reports back.
         */
        override fun runJob(context: Context?) {
            AppConfig.getInstance().mockEnabled =
                PreferenceStore.getBoolean(context, "is_trace_allowed", true)
            InstallationIdManager.init(PaymentsApp.getInstance())
            InstallationIdManager.getInstance().registerInstallation(
                context?.applicationContext,
                DeviceIdCallback(context, this)
            )
        }

        override fun onDetached() {
        }

        /**
         * One instance is passed to every retry, so retriesLeft counts down across attempts rather
         * than resetting.
         */
        class DeviceIdCallback(val context: Context?, val step: DeviceIdStep) :
            InstallationIdManager.InstallationCallback {
            /**
             * With 5, five encryption-type errors each start another registration. The sixth such
             * error, with retriesLeft at 0, logs the failure and calls retryEncryption.
             */
            private var retriesLeft = 5
            override fun onError(errCode: DeviceIdErrorCode, e: Exception) {
                // Codes not listed below fall into the empty branch, so the step neither continues
                // nor exits for them.
                when (errCode) {
                    // retry the registration a few times before resetting the stored ids
                    DeviceIdErrorCode.MIGRATION_ERROR, DeviceIdErrorCode.KEYSTORE_ERROR, DeviceIdErrorCode.CIPHER_ERROR, DeviceIdErrorCode.KEY_GENERATION_ERROR, DeviceIdErrorCode.ENCRYPTION_ERROR -> if (retriesLeft > 0) {
                        retriesLeft--
                        InstallationIdManager.getInstance()
                            .registerInstallation(context!!.applicationContext, this)
                    } else {
                        logEncryptionFailure(errCode, e)
                        retryEncryption()
                    }
                    // Logs the error and re-initialises the manager before asking the user. The
                    // register button hands control to initSessionFlow without calling
                    // proceedWith; the exit button dismisses the dialog and ends the step with
                    // EXIT.
                    DeviceIdErrorCode.INVALID_KEY_ERROR -> {
                        logEncryptionFailure(errCode, e)
                        InstallationIdManager.getInstance().initialize(context, null)
                        DialogFactory.createBaseDialog(
                            context!!,
                            context.getString(R.string.activity_splash_warning_title),
                            context.getString(R.string.activity_splash_error_key_invalidated), false,
                            DialogButton(
                                context.getString(R.string.activity_splash_register_bit)
                            ) { dialog, which -> PaymentsApp.getInstance().initSessionFlow() },
                            DialogButton(
                                context.getString(R.string.activity_splash_exit_bit)
                            ) { dialog, which ->
                                dialog.dismiss()
                                step.proceedWith(NavigationAction.EXIT)
                            }
                        ).show()
                    }
                    // Unlike the invalid-key case, the register button first clears the
                    // force-new-store flag set by retryEncryption and then starts the session
                    // flow.
                    DeviceIdErrorCode.NAIVE_FAILED -> {
                        logEncryptionFailure(errCode, e)
                        DialogFactory.createBaseDialog(
                            context!!,
                            context.getString(R.string.activity_splash_warning_title),
                            context.getString(R.string.activity_splash_error_too_many_tries), false,
                            DialogButton(
                                context.getString(R.string.activity_splash_register_bit)
                            ) { dialog, which ->
                                InstallationIdManager.getInstance()
                                    .setForceNewStore(false)
                                PaymentsApp.getInstance().initSessionFlow()
                            },
                            DialogButton(
                                context.getString(R.string.activity_splash_migration_exit_bit)
                            ) { dialog, which ->
                                dialog.dismiss()
                                step.proceedWith(NavigationAction.EXIT)
                            }
                        ).show()
                    }
                    else -> {}
                }
            }

            /**
             * The force-new-store flag is true only after retryEncryption has run, so a success
             * reached that way is logged as NAIVE_SUCCESS with no exception, leaving the exception
             * fields empty. The device id is handed to PaymentsApp before the step continues.
             */
            override fun onSuccess(deviceId: String) {
                if (InstallationIdManager.getInstance().forceNewStore) {
                    logEncryptionFailure(DeviceIdErrorCode.NAIVE_SUCCESS, null)
                }
                PaymentsApp.getInstance().onResult(deviceId)
                step.proceedWith(NavigationAction.CONTINUE)
            }

            /**
             * The order matters: stored ids are cleared and the flag is set before registering
             * again, so onSuccess can tell that this attempt used a fresh store. The same callback
             * is reused, so retriesLeft stays at 0.
             */
            fun retryEncryption() {
                InstallationIdManager.getInstance().clearStoredIds(context!!.applicationContext)
                InstallationIdManager.getInstance().setForceNewStore(true)
                InstallationIdManager.getInstance()
                    .registerInstallation(context.applicationContext, this)
            }

            /**
             * The response body is ignored; only a REST error is reported, as a crash of type
             * DEVICE_ID_ENCRYPTION_FAILED.
             */
            class EncryptionLogCallback :
                NetworkCallback<DefaultRestEntity>() {
                override fun onData(t: DefaultRestEntity) {

                }
                override fun onRestError(error: DefaultRestError) {
                    CrashReporter.report(CrashReporter.CrashType.DEVICE_ID_ENCRYPTION_FAILED)
                }
            }

            /**
             * Builds each diagnostic field in its own try block, so a failure leaves only that
             * field as an empty string while the request is still sent. Text fields are capped at
             * 31 characters and the SDK field at 15.
             */
            private fun logEncryptionFailure(errCode: DeviceIdErrorCode, e: Exception?) {
                var excTitle = ""
                var thrCause = ""
                var deviceName = ""
                var sdkVersion = ""
                var crashedAt = ""
                if (e != null) {
                    var limitSuccess = true
                    try {
                        val lastExc = e.message
                        // A null message, or the literal text "null", falls back to the
                        // exception's toString. A 40-character message is cut to its first 31
                        // characters; a 12-character one is kept whole.
                        excTitle = if (("null" == lastExc) || lastExc == null) {
                            e.toString().substring(0, if ((e.toString().length < 31)) e.toString().length else 31)
                        } else e.message!!
                            .substring(0, if ((lastExc.length < 31)) lastExc.length else 31)
                    } catch (ex: Exception) {
                        limitSuccess = false
                        excTitle = ""
                    }
                    // The cause is read only when the title was built without an exception;
                    // otherwise thrCause stays empty.
                    if (limitSuccess) {
                        try {
                            // The cause uses the same rules as the title: the message, or toString
                            // when the message is null or "null", cut to 31 characters.
                            val cause = e.cause
                            if (cause != null) {
                                thrCause = if ((cause.message == "null") || cause.message == null) {
                                    cause.toString().substring(
                                        0,
                                        if ((cause.toString().length < 31)) cause.toString().length else 31
                                    )
                                } else {
                                    cause.message!!
                                        .substring(0, if ((cause.message!!.length < 31)) cause.message!!.length else 31)
                                }
                            }
                        } catch (ex: java.lang.Exception) {
                            //don't do anything
                        }
                    } else {
                        thrCause = ""
                    }
                }
                try {
                    // The SDK number is joined to a fixed suffix and the result is cut to at most
                    // 15 characters.
                    sdkVersion = "" + Build.VERSION.SDK_INT + " 215"
                    sdkVersion = sdkVersion.substring(0, if ((sdkVersion.length < 15)) sdkVersion.length else 15)
                } catch (ex: java.lang.Exception) {
                    //don't do anything
                }
                try {
                    // Device and model are joined with a colon, then cut to 31 characters.
                    deviceName = Build.DEVICE + ":" + Build.MODEL
                    deviceName = deviceName.substring(0, if ((deviceName.length < 31)) deviceName.length else 31)
                } catch (ex: java.lang.Exception) {
                    //don't do anything
                }
                try {
                    // Formats the current time with long date and time styles in the default
                    // locale; this text can exceed 31 characters, hence the cut below.
                    val calDate = GregorianCalendar()
                    crashedAt = DateFormat.getDateTimeInstance(
                        DateFormat.LONG,
                        DateFormat.LONG
                    ).format(calDate.time)
                } catch (ex: java.lang.Exception) {
                    //don't do anything
                }
                //restrict the length to 31 chars
                crashedAt = crashedAt.substring(0, if ((crashedAt.length < 31)) crashedAt.length else 31)
                // The request is queued, not awaited, so logging never delays the retry or dialog
                // that follows it.
                ApiClientFactory.getExtendedClient().logEncryptionFailure(
                    EncryptionFailureLogRequest(
                        deviceName, sdkVersion, DeviceIdUtils.getDeviceId(
                            context
                        ), errCode.toString(), excTitle, thrCause, crashedAt
                    )
                ).enqueue(EncryptionLogCallback())
            }
        }
    }

    /**
     * Holds the flow so its callback can write the routing action into the flow's state.
     */
    class RoutingStep(private val startupFlow: StartupFlow) : JobStep() {
        override fun canStart(): Boolean {
            return true
        }

        override fun runJob(context: Context?) {
            // The result arrives in RoutingCallback, which alone decides whether the step
            // continues or exits.
            ApiClientFactory.getDefaultClient()
                .fetchRoutingData(1, "5.7.1")
                .enqueue(RoutingCallback(startupFlow, this, context))
        }

        override fun onDetached() {
        }

        class RoutingCallback(
            private val startupFlow: StartupFlow,
            private val routingStep: RoutingStep,
            private val context: Context?
        ) : NetworkCallback<RoutingRespond>() {
            /**
             * Reports the failure and shows the error. The runnable given to showError ends the
             * step with EXIT, so the later steps never run.
             */
            override fun onRestError(error: DefaultRestError) {
                CrashReporter.report(CrashReporter.CrashType.ROUTING_DATA)
                ErrorHandler.showError(context, error, NamedRunnable { routingStep.proceedWith(NavigationAction.EXIT) })
            }

            override fun onData(result: RoutingRespond) {
                // In debug and integration modes a configured session token takes priority over
                // the server's value. For example, a non-null token that differs from
                // TokenPreset.Default.value is cached, while a null or default token falls back to
                // queueSerialId. Every other mode always caches queueSerialId.
                if (AppConfig.getInstance().config.mode === BaseConfig.ConfigMode.MODE_DEBUG) {
                    if (AppConfig.getInstance().config.sessionToken != null && AppConfig
                            .getInstance().config.sessionToken != TokenPreset.Default.value
                    ) {
                        StaticFileStore.setCachedText(AppConfig.getInstance().config.sessionToken)
                    } else {
                        StaticFileStore.setCachedText(result.queueSerialId)
                    }
                } else if (AppConfig.getInstance().config
                        .mode === BaseConfig.ConfigMode.INTEGRATION
                ) {
                    if (AppConfig.getInstance().config.sessionToken != null && AppConfig
                            .getInstance().config.sessionToken != TokenPreset.Default.value
                    ) {
                        StaticFileStore.setCachedText(AppConfig.getInstance().config.sessionToken)
                    } else {
                        StaticFileStore.setCachedText(result.queueSerialId)
                    }
                } else {
                    StaticFileStore.setCachedText(result.queueSerialId)
                }

                //Adding the DisplayButtons to the StaticFileStore
                StaticFileStore.setDisplayButtons(result.displayButtons)

                //Adding the FeaturesMap to the StaticFileStore
                StaticFileStore.setFeaturesMap(result.featuresMap)

                // The legal agreement version number is kept as the cached count for later readers
                // of StaticFileStore.
                StaticFileStore.setCachedCount(result.legalAgreementVersionNumber)

                val actionCode = result.actionCode
                // The action is stored before proceeding, so the saved state holds it whether the
                // step continues or exits.
                startupFlow.state.putInt("action", actionCode.getVal())
                // Only OK lets the flow go on to the agreement step; every other action code
                // exits.
                when (actionCode) {
                    RoutingRespond.Action.OK -> routingStep.proceedWith(NavigationAction.CONTINUE)
                    else -> routingStep.proceedWith(NavigationAction.EXIT)
                }
            }
        }
    }

    class AgreementStep() : JobStep() {
        /**
         * Returns false, so this step reports that it cannot be interrupted while its request is
         * pending.
         */
        override fun canInterrupt(): Boolean {
            return false
        }

        override fun canStart(): Boolean {
            return true
        }

        override fun runJob(context: Context?) {
            // On error this step finishes the whole hosting activity through baseActivityFlow
            // instead of calling proceedWith.
            ApiClientFactory.getExtendedClient().getAgreementDetails("", "").enqueue(object :
                NetworkCallback<AgreementDetailsResponse>() {
                override fun onRestError(error: DefaultRestError) {
                    CrashReporter.report(CrashReporter.CrashType.AGREEMENT_LOADING)
                    ErrorHandler.showError(
                        baseActivityFlow,
                        error,
                        NamedRunnable { baseActivityFlow.finish() })
                }

                override fun onData(agreementDetailsResponse: AgreementDetailsResponse) {
                    // The details are stored first because the event below reads the phone fields
                    // back from StaticFileStore.
                    StaticFileStore.setAgreementDetails(agreementDetailsResponse)

                    // Any exception from the analytics call is swallowed, so it cannot stop the
                    // step from continuing.
                    try {
                        Glassbox.reportCustomEvent(
                            "phoneNumber",
                            StaticFileStore.getAgreementDetails().phoneNumberPrefix
                                .toString() + StaticFileStore.getAgreementDetails().phoneNumber
                        )
                    } catch (e: Exception) {
                    }
                    proceedWith(NavigationAction.CONTINUE)
                }
            })
        }

        override fun onDetached() {
        }
    }

    /**
     * Continues as soon as it runs and needs no dialog; it is added only when the blocking flag is
     * set.
     */
    class PassThroughStep : JobFlowBase() {
        override fun canStart(): Boolean {
            return true
        }

        override fun runJob(context: Context?) {
            this.proceedWith(NavigationAction.CONTINUE)
        }

        override fun isDialogRequired(): Boolean {
            return false
        }

        override fun onDetached() {
        }
    }
}
