package app.token;

/** Missing from the first commit: written from its callers. Whether an authentication method can be used. */
public enum Kind {
    ALLOWED, DISABLED, UNSUPPORTED
}
