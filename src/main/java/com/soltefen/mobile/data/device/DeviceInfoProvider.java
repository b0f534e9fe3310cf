package com.soltefen.mobile.data.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's device id (a random id kept in the SDK's preferences) and the session identifier
 * that DOM events are filed under.
 */
public class DeviceInfoProvider {
    public static final String DEVICE_ID_KEY = "soltefen_device_id";
    public final String identifier;

    public DeviceInfoProvider(String identifier) {
        this.identifier = identifier;
    }

    public String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("soltefen_preferences", Context.MODE_PRIVATE);
        String id = preferences.getString(DEVICE_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID_KEY, id).apply();
        }
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }
}
