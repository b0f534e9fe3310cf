package fr.welvivik.sdk.authentication.failure;

/**
 * The reason why the authentication failed.
 */
public enum AuthenticationFailureReason
{
    /**
     * The authentication has been cancelled.
     */
    Cancelled,
    /**
     * The authentication is locked.
     */
    Locked,
    /**
     * The authentication has timed out.
     */
    Timeout,
    /**
     * The authentication type is not supported.
     */
    Unsupported,
    /**
     * An internal error occurred.
     */
    InternalError
}
