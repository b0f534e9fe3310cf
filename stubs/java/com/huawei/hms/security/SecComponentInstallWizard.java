/*
 * Stand-in for Huawei HMS's security component installer (not served by any registry). Written from
 * the project's caller (app/provider/HmsSecurityChecker). The HMS Core that would install the
 * component is a device service that this stand-in does not rebuild: it reports it missing unless
 * the device has the HMS Core package installed.
 */
package com.huawei.hms.security;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hms.api.HuaweiServicesNotAvailableException;
import com.huawei.hms.api.HuaweiServicesRepairableException;

public final class SecComponentInstallWizard {
    private static final String HMS_CORE = "com.huawei.hwid";

    private SecComponentInstallWizard() {
    }

    public static void install(Context context)
            throws HuaweiServicesNotAvailableException, HuaweiServicesRepairableException {
        try {
            context.getPackageManager().getPackageInfo(HMS_CORE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new HuaweiServicesNotAvailableException(1);
        }
    }
}
