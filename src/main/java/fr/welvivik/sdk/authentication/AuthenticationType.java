package fr.welvivik.sdk.authentication;

/**
 * The different authentication methods.
 */
public enum AuthenticationType
{
    /**
     * The end user enters a PIN.
     */
    Pin,
    /**
     * The end user uses the device biometric.
     */
    DeviceBiometric,
    /**
     * The end user uses the screen lock authentication.
     */
    ScreenUnlock,
    /**
     * The end user gives his/her consent.
     */
    Consent,
    /**
     * No authentication.
     */
    None
}
