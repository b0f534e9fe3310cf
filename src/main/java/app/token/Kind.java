package app.token;

/**
 * Whether an authentication method can be used; NO_SESSION: no session is registered for the
 * event (app.loader2.BaseLoader).
 */
public enum Kind {
    ALLOWED, DISABLED, UNSUPPORTED, NO_SESSION
}
