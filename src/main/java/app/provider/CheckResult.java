package app.provider;

/** The state of a security provider's services. */
public enum CheckResult {
    READY, AVAILABLE, UPDATING, UPDATE_REQUIRED, DISABLED, INVALID, UNSUPPORTED, UNAVAILABLE, MISSING, ERROR;

    /** The lower, the better: the provider picker keeps the provider with the best state. */
    public int priority() {
        return ordinal();
    }
}
