package fr.welvivik.sdk.authentication;

/**
 * The different authentication errors.
 */
public enum AuthenticationError
{
    /**
     * The user was not recognized.
     */
    UserNotRecognized,
    /**
     * The action is forbidden.
     */
    Forbidden,
    /**
     * A parameter does not have the expected format.
     */
    InvalidFormat,
    /**
     * An internal error occurred.
     */
    InternalError
}
