package app.policy;

/** Missing from the first commit: written from its callers. */
public enum CachePolicy {
    DEFAULT, ENABLED, PRIMARY, RESPONSE, SECONDARY, TERTIARY
}
