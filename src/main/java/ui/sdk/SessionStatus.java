package ui.sdk;

/** How an SDK session screen ended. */
public enum SessionStatus {
    COMPLETED, CANCELLED
}
