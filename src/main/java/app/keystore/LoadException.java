package app.keystore;

/** Missing from the first commit: written from its callers. */
public class LoadException {
}
