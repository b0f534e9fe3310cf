package fr.welvivik.sdk.authentication;

/**
 * Indicates the current status of the support of an {@link AuthenticationType} on the device.
 */
public enum AuthenticationSupportStatus
{
    /**
     * The type of authentication is not supported on this device.
     */
    NotSupported,
    /**
     * The type of authentication is not configured on this device.
     */
    NotConfigured,
    /**
     * The type of authentication is configured on this device.
     */
    Configured,
    /**
     * The type of authentication is activated.
     */
    Activated
}
