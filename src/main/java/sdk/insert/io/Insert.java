package sdk.insert.io;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import sdk.insert.io.actions.VisualInsertManager;
import sdk.insert.io.listeners.ActivityLifeCycleListener;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.logging.ReportingLogger;
import sdk.insert.io.network.AuthController;
import sdk.insert.io.network.SetupManager;
import sdk.insert.io.utilities.DeviceInfo;
import sdk.insert.io.utilities.SessionStore;

/**
 * The in-app messaging SDK's entry point: the host app starts it once with its app key, then
 * hands it the push token and the pushes meant for it.
 */
public final class Insert {

    /**
     * A push whose data holds this key was sent by the messaging backend.
     */
    static final String PUSH_KEY = "insert_id";

    private static volatile Insert instance;

    private final Application application;
    private final String appKey;
    private final String companyName;
    private final InsertInitParams params;

    private Insert(Application application, String appKey, String companyName, InsertInitParams params) {
        this.application = application;
        this.appKey = appKey;
        this.companyName = companyName;
        this.params = params;
    }

    /**
     * Options the host app may set before init; the defaults need none.
     */
    public static final class InsertInitParams {
        private boolean debugLogEnabled;
        private String userData;
        private String accountData;
        private String visitorId;
        private String accountId;

        public InsertInitParams() {
        }
    }

    public static synchronized void initSDK(Application application, String appKey, String companyName, InsertInitParams params) {
        if (application == null || appKey == null) {
            throw new IllegalArgumentException("An application and an app key are required.");
        }
        if (instance != null) {
            return;
        }
        instance = new Insert(application, appKey, companyName, params == null ? new InsertInitParams() : params);
        InsertLogger.plant(new ReportingLogger());
        application.registerActivityLifecycleCallbacks(ActivityLifeCycleListener.getInstance());
        SetupManager.getInstance().setEnabled(true);
        AuthController.getInstance().authenticate();
    }

    public static Insert getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return instance == null ? null : instance.application;
    }

    public static Context getApplicationContext() {
        return instance == null ? null : instance.application.getApplicationContext();
    }

    public static String getAppKey() {
        return instance == null ? null : instance.appKey;
    }

    public static String getCompanyName() {
        return instance == null ? null : instance.companyName;
    }

    public static boolean isDebugLogEnabled() {
        return instance != null && instance.params.debugLogEnabled;
    }

    public static String getUserData() {
        return instance == null ? null : instance.params.userData;
    }

    public static String getAccountData() {
        return instance == null ? null : instance.params.accountData;
    }

    public static String getVisitorId() {
        if (instance != null && instance.params.visitorId != null) {
            return instance.params.visitorId;
        }
        return SessionStore.getVisitorId();
    }

    public static String getAccountId() {
        if (instance != null && instance.params.accountId != null) {
            return instance.params.accountId;
        }
        return SessionStore.getAccountId();
    }

    /**
     * The id this device has with the messaging backend; null before init.
     */
    public static String getInsertDeviceId() {
        return instance == null ? null : DeviceInfo.getDeviceId();
    }

    /**
     * Sends the push token to the backend, so it can reach this device.
     */
    public static void setPushId(String pushId) {
        if (instance != null) {
            SetupManager.getInstance().sendPushId(pushId);
        }
    }

    public static boolean isInsertPush(Map<String, String> data) {
        return data != null && data.containsKey(PUSH_KEY);
    }

    public static void dismissVisibleInserts() {
        VisualInsertManager.getInstance().dismissAll();
    }
}
