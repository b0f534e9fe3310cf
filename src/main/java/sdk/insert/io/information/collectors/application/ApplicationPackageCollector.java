package sdk.insert.io.information.collectors.application;

import org.json.JSONObject;

import sdk.insert.io.information.collectors.BaseInfoCollector;
import sdk.insert.io.utilities.DeviceInfo;
import sdk.insert.io.utilities.JsonUtils;

/**
 * The host app's package and version.
 */
public final class ApplicationPackageCollector extends BaseInfoCollector {

    @Override
    protected void collectInto(JSONObject json) {
        JsonUtils.put(json, "package", getPackageName());
        JsonUtils.put(json, "version_name", DeviceInfo.getAppVersionName());
        JsonUtils.put(json, "version_code", DeviceInfo.getAppVersionCode());
    }
}
