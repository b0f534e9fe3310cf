package app.policy;

/** Missing from the first commit: written from its callers. Whether a session's method is switched on. */
public enum Level {
    ENABLED, DISABLED
}
