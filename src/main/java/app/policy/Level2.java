package app.policy;

/**
 * The source a policy, token or record belongs to.
 */
public enum Level2 {
    STANDARD, PREFERRED, FALLBACK, CIPHER, STORAGE, WALLET, ZONE, EXEMPT_PRIMARY, EXEMPT_SECONDARY, EXEMPT_TERTIARY, X, Y;

    /** Only the standard source is active without a further check. */
    public boolean isActive() {
        return this == STANDARD;
    }
}
