package app.protocol;

/** Missing from the first commit: written from its callers. */
public class ConnectionPolicy {
}
