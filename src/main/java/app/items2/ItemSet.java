package app.items2;

import java.util.List;

import app.policy.AbstractSession;

/** Missing from the first commit: written from its callers. A loaded set of authentication sessions. */
public abstract class ItemSet {
    private final boolean single;
    private final List<AbstractSession> sessions;

    protected ItemSet(boolean single, List<AbstractSession> sessions) {
        this.single = single;
        this.sessions = sessions;
    }

    /** The authentication data the outcome carries, or null. */
    public abstract byte[] getBytes();

    /** A single outcome is valid; a list only when it holds a session. */
    public final boolean isValid() {
        return sessions == null ? single : !sessions.isEmpty();
    }
}
