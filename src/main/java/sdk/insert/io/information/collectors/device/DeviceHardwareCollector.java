package sdk.insert.io.information.collectors.device;

import org.json.JSONObject;

import sdk.insert.io.information.collectors.BaseInfoCollector;
import sdk.insert.io.utilities.JsonUtils;

/**
 * The device's maker and model.
 */
public final class DeviceHardwareCollector extends BaseInfoCollector {

    @Override
    protected void collectInto(JSONObject json) {
        JsonUtils.put(json, "manufacturer", android.os.Build.MANUFACTURER);
        JsonUtils.put(json, "model", android.os.Build.MODEL);
    }
}
