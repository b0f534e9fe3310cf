package app.items2;

import java.util.List;

import app.policy.AbstractSession;

/** A loaded set of authentication sessions. */
public abstract class ItemSet {
    private final boolean single;
    protected List<AbstractSession> records;

    protected ItemSet(boolean single, List<AbstractSession> sessions) {
        this.single = single;
        this.records = sessions;
    }

    /** The authentication data the outcome carries; none unless a subclass has some. */
    public byte[] getBytes() {
        return null;
    }

    /** A single outcome is valid; a list only when it holds a session. */
    public final boolean isValid() {
        return records == null ? single : !records.isEmpty();
    }
}
