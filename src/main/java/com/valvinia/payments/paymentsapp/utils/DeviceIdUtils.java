/*
 * Derives a device identifier by hashing the Android ID with MD5 and rendering the digest as hex;
 * a failure yields null rather than an exception.
 */
package com.valvinia.payments.paymentsapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.config.BaseConfig;

import java.security.MessageDigest;

public class DeviceIdUtils {

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // The configured mode is read but does not change the result
        boolean debugMode = AppConfig.getInstance().getConfig().getMode() == BaseConfig.ConfigMode.MODE_DEBUG;
        boolean integrationMode = AppConfig.getInstance().getConfig().getMode() == BaseConfig.ConfigMode.INTEGRATION;
        try {
            // If the Android ID is null, md5 hits an exception in getBytes, catches it and returns
            // null.
            return md5(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(String s) {
        String digest = null;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.reset();
            // getBytes uses the platform default charset, so for non-ASCII input the digest
            // depends on that charset.
            m.update(s.getBytes());
            byte[] digested = m.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digested.length; i++) {
                // Each byte is appended as three hex digits; the substring result is unused
                hexString.append(Integer.toHexString((digested[i] & 0xFF) | 0x100));
                hexString.substring(1, 3);
            }
            digest = hexString.toString();
        } catch (Exception e) {
        }

        return digest;
    }
}
