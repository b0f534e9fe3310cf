package app.policy;

/** Whether a session's method is switched on. */
public enum Level {
    ENABLED, DISABLED,
    /** Not yet activated: an activation flow may start from here. */
    BASE_STATE,
    /** Activated on the server, waiting for the user's confirmation. */
    CONFIRM_STATE,
    /** The device doesn't offer the method (app.policy.PolicyChecker). */
    UNAVAILABLE,
    /** The device offers it but holds no secret for it yet. */
    MISSING
}
