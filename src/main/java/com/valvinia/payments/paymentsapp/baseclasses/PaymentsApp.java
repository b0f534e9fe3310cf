package com.valvinia.payments.paymentsapp.baseclasses;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.nfc.hce.SessionManager;
import fr.welvivik.sdk.WalletClient;

import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.paymentsapp.analytics.Analytics;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.StartupFlow2;
import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.config.BaseConfig;
import com.valvinia.payments.paymentsapp.errors2.InstallationIdManager;
import com.valvinia.payments.paymentsapp.utils.InsertSdkInit;
import com.valvinia.payments.paymentsapp.wallet.services.HceTransactionEventBus;
import com.valvinia.payments.paymentsapp.wallet.services.WalletEventBus;

/**
 * The application: holds the app's context and the session token (the registered device id that
 * every call to the server carries), gives the preference store its context, starts the analytics
 * and in-app messaging SDKs, hands the wallet SDK's events to their bus, and restarts the app from
 * its splash (the main flow) when a session has to begin again.
 */
public class PaymentsApp extends Application implements InstallationIdManager.IdCallback {

    public static PaymentsApp instance;

    private static String sessionToken;

    public static PaymentsApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceStore.setAppContext(this);
        Analytics.init(this);
        InsertSdkInit.initInsertSdk(this);
        // A terminal's tap reaches the tap screens, and opens one, from the start.
        SessionManager.getInstance(this).attachListener(HceTransactionEventBus.getInstance());
        // The wallet's notifications (a logout, changed cards, a card waiting for its code) reach their bus from the start.
        WalletClient.setWalletListener(WalletEventBus.SdkListener.INSTANCE);
    }

    /** The device id is registered: it is the session token from now on. */
    @Override
    public void onResult(String deviceId) {
        sessionToken = deviceId;
    }

    /**
     * Starts the main flow (splash, routing, sign-up or sign-in, home) in a new task in the given
     * environment, with the deep link to open once it is ready.
     */
    public void startSplash(Uri uri, BaseConfig config) {
        if (config != null && config != AppConfig.getInstance().getConfig()) {
            switch (config.getMode()) {
                case MODE_DEBUG:
                    AppConfig.selectEnvironment("debug");
                    break;
                case MODE_PRE:
                    AppConfig.selectEnvironment("stage");
                    break;
                default:
                    AppConfig.selectEnvironment("release");
            }
        }
        Context context = instance != null ? instance : this;
        Intent intent = ActivityFlow.createIntent(context, StepFactory.FlowStep.MAIN_FLOW,
                StartupFlow2.createArguments(uri), FrameFlowFragment.FrameMode.NO_FRAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Starts the app again from the splash in the current environment. */
    public void initApp() {
        startSplash(null, AppConfig.getInstance().getConfig());
    }

    /** Drops the session (the device registers again) and starts the app from the splash. */
    public void initSessionFlow() {
        sessionToken = null;
        initApp();
    }

    /** Ends the app's task from the given screen. */
    public void finishTask(Activity activity) {
        activity.finishAffinity();
    }
}
