package fr.welvivik.sdk.authentication;

/**
 * Indicates the state of the pin.
 */
public enum PinState
{
    /**
     * The pin requires validation.
     */
    ValidationNeeded,
    /**
     * The pin has not been set yet.
     */
    NotSet,
    /**
     * The pin must be changed.
     */
    ToBeChanged
}
