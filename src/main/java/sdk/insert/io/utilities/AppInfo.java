package sdk.insert.io.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the SDK and the host app that go into request headers and reports.
 */
public final class AppInfo {

    private static final String SDK_VERSION = "1.0";

    private AppInfo() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getAppId(Context context) {
        return context == null ? null : context.getPackageName();
    }

    public static boolean isHostAppDebuggable() {
        Context context = sdk.insert.io.Insert.getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Pins other than the built-in ones are accepted only from a debuggable host app.
     */
    public static boolean isCustomPinningAllowed() {
        return isHostAppDebuggable();
    }
}
