package app.provider3;

/** Missing from the first commit: written from its callers. What a provider check found. */
public enum CheckResult {
    PRIMARY_MATCH, SECONDARY_MATCH, NO_MATCH, DEFAULT
}
