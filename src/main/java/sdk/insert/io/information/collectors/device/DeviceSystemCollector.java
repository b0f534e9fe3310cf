package sdk.insert.io.information.collectors.device;

import org.json.JSONObject;

import sdk.insert.io.information.collectors.BaseInfoCollector;
import sdk.insert.io.utilities.JsonUtils;

/**
 * The device's Android version.
 */
public final class DeviceSystemCollector extends BaseInfoCollector {

    @Override
    protected void collectInto(JSONObject json) {
        JsonUtils.put(json, "os", "android");
        JsonUtils.put(json, "os_version", android.os.Build.VERSION.RELEASE);
        JsonUtils.put(json, "api_level", android.os.Build.VERSION.SDK_INT);
    }
}
