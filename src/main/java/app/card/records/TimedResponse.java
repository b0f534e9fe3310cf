/*
 * Base for item sets that also carry one session payload and a date, both fixed at construction
 * and exposed through final getters.
 */
package app.card.records;

import app.items2.ItemSet;
import app.policy.AbstractSession;
import java.util.Date;
import java.util.List;

/**
 * Response carrying a session payload and a timestamp.
 */
public abstract class TimedResponse extends ItemSet {
    private final AbstractSession payload;
    private final Date timestamp;

    /**
     * Package-private, so only subclasses in this package can call it; enabled and list go
     * straight to ItemSet.
     */
    TimedResponse(final boolean enabled,
                  final List<AbstractSession> list,
                  final AbstractSession payload,
                  final Date timestamp) {
        super(enabled, list);
        this.payload = payload;
        this.timestamp = timestamp;
    }

    public final Date getTimestamp() {
        return this.timestamp;
    }

    public final AbstractSession getPayload() {
        return this.payload;
    }
}
