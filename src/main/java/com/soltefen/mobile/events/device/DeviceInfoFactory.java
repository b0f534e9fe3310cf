package com.soltefen.mobile.events.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

import com.soltefen.mobile.diagnostics.HashUtils;
import com.soltefen.mobile.diagnostics.NetworkUtils;
import com.soltefen.mobile.diagnostics.PreferenceStorage;
import com.soltefen.mobile.events.DeviceInfo;

/**
 * Describes this device and app for the recorded events. initialize compares the app version with
 * the one stored at the last start, to tell a first launch and a first launch after an upgrade.
 */
public class DeviceInfoFactory {
    public static final String LAST_VERSION_KEY = "soltefen_last_app_version";
    public static volatile boolean firstLaunch;
    public static volatile boolean firstLaunchAfterUpgrade;

    public static void initialize(PreferenceStorage preferences) {
        String stored = preferences.getString(LAST_VERSION_KEY);
        String current = String.valueOf(Build.VERSION.SDK_INT) + ':' + Build.FINGERPRINT;
        firstLaunch = stored == null;
        firstLaunchAfterUpgrade = stored != null && !stored.equals(current);
        preferences.putString(LAST_VERSION_KEY, current);
    }

    @SuppressWarnings("deprecation")
    public static DeviceInfo create(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.setManufacturer(Build.MANUFACTURER);
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setCore(String.valueOf(Runtime.getRuntime().availableProcessors()));
        info.setFirstLaunch(firstLaunch);
        info.setFirstLaunchAfterUpgrade(firstLaunchAfterUpgrade);
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.setScreenResolution(new Point(metrics.widthPixels, metrics.heightPixels));
            info.setScreenWidth(metrics.widthPixels / (double) metrics.densityDpi);
            info.setScreenHeight(metrics.heightPixels / (double) metrics.densityDpi);
            info.setOrientation(HashUtils.orientationToString(context.getResources().getConfiguration().orientation));
            info.setConnection(NetworkUtils.getConnectionType(context));
            info.setAppName(context.getPackageName());
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.setAppVersion(packageInfo.versionName);
                info.setFullAppVersion(packageInfo.versionName, packageInfo.versionCode);
            } catch (Exception e) {
                info.setAppVersion(null);
            }
        }
        return info;
    }
}
