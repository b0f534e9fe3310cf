package app.core;

/** Missing from the first commit: written from its callers. Hands out a new handle on each call. */
public interface Provider {
    Object provide();
}
