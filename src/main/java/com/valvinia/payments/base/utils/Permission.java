/*
 * Lists the permissions the app handles, each with its manifest permission string and a distinct
 * request code in steps of 10. A static map built when the enum class loads indexes the constants
 * by permission string.
 */
package com.valvinia.payments.base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Permissions list
 */
public enum Permission {
    INTERNET(android.Manifest.permission.INTERNET, 10),
    ACCESS_WIFI_STATE(android.Manifest.permission.ACCESS_WIFI_STATE, 20),
    ACCESS_NETWORK_STATE(android.Manifest.permission.ACCESS_NETWORK_STATE, 30),
    WRITE_EXTERNAL_STORAGE(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 40),
    READ_PHONE_STATE(android.Manifest.permission.READ_PHONE_STATE, 50),
    CAMERA(android.Manifest.permission.CAMERA, 60),
    CONTACTS(android.Manifest.permission.READ_CONTACTS, 70),
    READ_EXTERNAL_STORAGE(android.Manifest.permission.READ_EXTERNAL_STORAGE, 80),
    /**
     * These two use literal strings instead of Manifest constants, so each literal must match the
     * platform name exactly to be found by name.
     */
    RECEIVE_SMS("android.permission.RECEIVE_SMS", 90),
    USE_FINGERPRINT("android.permission.USE_FINGERPRINT", 100);

    String permissionName;
    /**
     * Request codes run from 10 to 100, one per constant, with no two equal.
     */
    int requestCode;

    private static Map<String, Permission> permissionsByName =
            new HashMap<String, Permission>();
    static {
        // Enum constants are constructed before this static block runs, so values() already
        // returns every constant. Distinct names mean no entry overwrites another.
        for (Permission permission : Permission.values()) {
            permissionsByName.put(permission.getPermissionName(), permission);
        }
    }

    Permission(String permissionName, int requestCode) {
        this.permissionName = permissionName;
        this.requestCode = requestCode;

    }

    /**
     * @return The permission name
     */
    public String getPermissionName() {
        return permissionName;
    }

}
