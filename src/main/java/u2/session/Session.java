package u2.session;

/**
 * The session that signed a ticket (app.session.Ticket, app.session.SessionSummary); they keep
 * it and call none of its members.
 */
public abstract class Session {
}
