package sdk.insert.io.information.collectors.device;

import org.json.JSONObject;

import sdk.insert.io.information.collectors.BaseInfoCollector;
import sdk.insert.io.utilities.JsonUtils;
import sdk.insert.io.utilities.NetworkUtils;

/**
 * Whether the device is online.
 */
public final class DeviceNetworkCollector extends BaseInfoCollector {

    @Override
    protected void collectInto(JSONObject json) {
        JsonUtils.put(json, "connected", NetworkUtils.isConnected());
    }
}
