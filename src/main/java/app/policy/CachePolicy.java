package app.policy;

public enum CachePolicy {
    DEFAULT, ENABLED, PRIMARY, RESPONSE, SECONDARY, TERTIARY
}
