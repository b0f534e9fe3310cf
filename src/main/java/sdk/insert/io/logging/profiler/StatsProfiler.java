/*
 * Builds a diagnostic report of SDK state as an array of "label;value" strings, read from static
 * accessors on the SDK, network and utility classes, while event marking does nothing.
 */
package sdk.insert.io.logging.profiler;

import java.util.ArrayList;
import java.util.List;

import sdk.insert.io.Insert;
import sdk.insert.io.network.AuthController;
import sdk.insert.io.network.interfaces.RetrofitProvider;
import sdk.insert.io.utilities.AppInfo;
import sdk.insert.io.utilities.DeviceInfo;
import sdk.insert.io.utilities.InsertProfiler;

/**
 * Simple profiler implementation which reports SDK-related data.
 */
public class StatsProfiler implements InsertProfiler {

    /**
     * Retrieves the SDK-related data.
     *
     * @return SDK-related data
     */
    @Override
    public final String[] getStats() {
        final List<String> dataList = new ArrayList<>();

        // Each entry joins a label and a value with a semicolon, so a null value appears as the
        // text "null".
        dataList.add("App key;" + Insert.getAppKey());
        // toString is called directly, so a null endpoint URI throws NullPointerException here.
        dataList.add("API endpoint;" + RetrofitProvider.getEndpointUri().toString());
        dataList.add("App version;" + DeviceInfo.getAppVersion());
        dataList.add("SDK version;" + AppInfo.getSdkVersion());
        dataList.add("Device ID;" + DeviceInfo.getDeviceId());
        // Boolean values render as "true" or "false".
        dataList.add("Is authenticated?;" + AuthController.getInstance().isAuthenticated());
        dataList.add("Debug logging enabled?;" + Insert.isDebugLogEnabled());
        dataList.add("Host app debuggable?;" + AppInfo.isHostAppDebuggable());

        // The returned array keeps the order in which entries were added.
        return dataList.toArray(new String[dataList.size()]);
    }

    /**
     * Does nothing in this implementation.
     *
     * @param eventName specifies the event
     */
    @Override
    public void mark(final String eventName) {
    }

}
