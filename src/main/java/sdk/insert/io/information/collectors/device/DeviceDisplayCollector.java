package sdk.insert.io.information.collectors.device;

import org.json.JSONObject;

import sdk.insert.io.information.collectors.BaseInfoCollector;
import sdk.insert.io.utilities.JsonUtils;

/**
 * The size and density of the device's display.
 */
public final class DeviceDisplayCollector extends BaseInfoCollector {

    @Override
    protected void collectInto(JSONObject json) {
        android.util.DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        JsonUtils.put(json, "screen_width", metrics.widthPixels);
        JsonUtils.put(json, "screen_height", metrics.heightPixels);
        JsonUtils.put(json, "screen_density", metrics.density);
    }
}
