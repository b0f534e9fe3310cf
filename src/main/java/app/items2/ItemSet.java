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
}
