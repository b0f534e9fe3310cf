package sdk.insert.io.events.signal;

/**
 * A value that only says "it happened".
 */
public enum Signal {
    INSTANCE
}
