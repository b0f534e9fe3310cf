package com.soltefen.mobile.diagnostics;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.soltefen.mobile.events.DeviceInfo;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.viewstack.PermissionChecker;

/**
 * Puts the device's last known location into the device info, only when the app already holds a
 * location permission (the SDK never asks for one).
 */
public class LocationReporter {
    public static final Logger LOG = LogFactory.getLogger(LocationReporter.class);

    public void report(DeviceInfo deviceInfo, Context context, PermissionChecker permissions) {
        if (permissions == null || !(permissions.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || permissions.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            return;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                deviceInfo.setLatitude(best.getLatitude());
                deviceInfo.setLongitude(best.getLongitude());
            }
        } catch (SecurityException | NullPointerException e) {
            LOG.log('w', "location not available", e);
        }
    }
}
