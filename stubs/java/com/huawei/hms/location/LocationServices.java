/*
 * Stand-in for Huawei HMS location (not served by any registry). Written from the project's caller
 * (app/location/HmsLocationSource): LocationServices.getFusedLocationProviderClient(context).
 */
package com.huawei.hms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
