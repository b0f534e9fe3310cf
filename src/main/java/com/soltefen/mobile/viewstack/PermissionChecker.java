/*
 * Contract for requesting a permission and for querying whether it is granted.
 */
package com.soltefen.mobile.viewstack;

public interface PermissionChecker {
    boolean checkPermission(String permission);
    boolean isPermissionGranted(String permission);
}
