/*
 * Exposes one int constant, assigned once by the class's static initializer.
 */
package com.valvinia.payments.appupdate;

public final class AppUpdateResIds {

    public static final int appUpdateResId;

    static {
        appUpdateResId = 2131624272;
    }
}
