package fr.welvivik.sdk;

/**
 * Reason why the eligibility was denied.
 * <br>
 * See {@link EligibilityCallback#onDenied} method.
 */
public enum EligibilityDenialReason {
    /**
     * Values an EligibilityCallback.onDenied call can report.
     */
    OsNotSupported,
    OsVersionNotSupported,
    CpuArchitectureNotSupported,
    NoTelephony,
    NfcNotSupported,
    HceNotSupported,
    DeviceNotAllowed,
    DeviceSupportExpired,
    RootNotAllowed,
    ProductNotSupportedBySdk
}
