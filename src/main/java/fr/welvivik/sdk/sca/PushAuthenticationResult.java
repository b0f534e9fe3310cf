package fr.welvivik.sdk.sca;

/**
 * The result of the push authentication request.
 */
public enum PushAuthenticationResult
{
    /**
     * The push authentication request has been cancelled by its sender.
     */
    CancelledBySender,
    /**
     * Another receiver responded to the push authentication request.
     */
    OtherResponded
}
