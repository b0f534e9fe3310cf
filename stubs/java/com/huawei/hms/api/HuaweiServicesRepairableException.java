/*
 * Stand-in for Huawei HMS's "services need repair" error (not served by any registry).
 */
package com.huawei.hms.api;

public class HuaweiServicesRepairableException extends Exception {
    public HuaweiServicesRepairableException(String message) {
        super(message);
    }
}
