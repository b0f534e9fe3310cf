package app.backoff;

/**
 * Missing from the first commit: written from its callers. The retry backoff a ticket holds
 * (app.session.Ticket); it keeps it and calls none of its members.
 */
public abstract class BackoffStrategy {
}
