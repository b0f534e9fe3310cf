package app.provider3;

/** What a provider check found. */
public enum CheckResult {
    PRIMARY_MATCH, SECONDARY_MATCH, NO_MATCH, DEFAULT
}
