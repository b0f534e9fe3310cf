package sdk.insert.io.utilities;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app facts sent with the debug logs.
 */
public final class SystemInfo {

    private SystemInfo() {
    }

    public static JSONObject getInfo() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("os", "android");
        info.put("osVersion", Build.VERSION.SDK_INT);
        info.put("model", Build.MODEL);
        info.put("sdkVersion", AppInfo.getSdkVersion());
        info.put("appVersion", DeviceInfo.getAppVersion());
        info.put("deviceId", DeviceInfo.getDeviceId());
        return info;
    }
}
