package app.backoff;

/**
 * The retry backoff a ticket holds (app.session.Ticket); it keeps it and calls none of its
 * members.
 */
public abstract class BackoffStrategy {
}
