package app.core;

/** Hands out a new handle on each call. */
public interface Provider {
    Object provide();
}
