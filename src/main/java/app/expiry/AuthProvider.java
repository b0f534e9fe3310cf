package app.expiry;

/** Missing from the first commit: written from its callers. */
public enum AuthProvider {
    ADDITIONAL_COMPONENT, CARD, DEFAULT_COMPONENT, SETUP_COMPONENT, TEXT
}
