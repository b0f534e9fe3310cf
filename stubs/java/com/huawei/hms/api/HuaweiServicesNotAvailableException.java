/*
 * Stand-in for Huawei HMS's "services not available" error (not served by any registry).
 */
package com.huawei.hms.api;

public class HuaweiServicesNotAvailableException extends Exception {
    public final int errorCode;

    public HuaweiServicesNotAvailableException(int errorCode) {
        super("HMS Core not available (" + errorCode + ")");
        this.errorCode = errorCode;
    }
}
