package ui.sdk;

/** Missing from the first commit: written from its callers. How an SDK session screen ended. */
public enum SessionStatus {
    COMPLETED, CANCELLED
}
