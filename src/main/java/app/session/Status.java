package app.session;

/** Missing from the first commit: written from its callers. */
public enum Status {
    AVAILABLE, CANCELLED, CHANGED, MARKED, READY, UNCHANGED, UNMARKED
}
