/*
 * Holds an active flag, an Event, a profile session and a list of sessions, all set together by a
 * package-private constructor and read back through getters. The active flag and the profile are
 * final. The Event and the list have no setters here, and the list is returned by reference. Each
 * getter also advances the two static counters mod 128.
 */
package app.card.records;

import java.util.List;

import app.policy.AbstractSession;
import app.token.Event;

public final class SessionInfo {
    private static int flowCounter;
    private static int flowState = 1;
    private final boolean active;
    private Event session;
    private final AbstractSession profile;
    private List<AbstractSession> records;

    /**
     * Stores the list without copying, so later changes by the creator show through getRecords.
     */
    SessionInfo(boolean z, Event session, AbstractSession abstractSession, List<AbstractSession> list) {
        this.active = z;
        this.session = session;
        this.profile = abstractSession;
        this.records = list;
    }

    public final AbstractSession getProfile() {
        int i = flowState;
        // The expression (i & 1) + (i | 1) equals i + 1.
        int i2 = (i & 1) + (i | 1);
        int i3 = flowCounter = i2 % 128;
        int i4 = i2 % 2;
        AbstractSession abstractSession = this.profile;
        int i5 = i3 + 47;
        flowState = i5 % 128;
        int i6 = i5 % 2;
        return abstractSession;
    }

    public final Event getSession() {
        // Adding 124 and subtracting 1 gives flowState + 123 before the mod 128.
        int i = flowState + 124 - 1;
        int i2 = i % 128;
        flowCounter = i2;
        Event event;
        if (i % 2 == 0) {
            event = this.session;
        } else {
            event = this.session;
            int i3 = 66 / 0;
        }
        // Adding 16 here and subtracting 1 on the next line gives a net step of 15.
        i2 += 16;
        int i4 = i2 - 1;
        flowState = i4 % 128;
        int i5 = i4 % 2;
        return event;
    }

    public final boolean isActive() {
        int i = flowCounter;
        // The expression (i ^ 13) + ((i & 13) << 1) equals i + 13.
        int i2 = (i ^ 13) + ((i & 13) << 1);
        flowState = i2 % 128;
        if (i2 % 2 != 0) {
            return this.active;
        }
        throw null;
    }

    public final List<AbstractSession> getRecords() {
        int i = flowCounter;
        // The expression ((i | 71) << 1) - (i ^ 71) equals i + 71.
        int i2 = ((i | 71) << 1) - (i ^ 71);
        int i3 = i2 % 128;
        flowState = i3;
        List<AbstractSession> list;
        if (i2 % 2 == 0) {
            list = this.records;
            int i4 = 18 / 0;
        } else {
            list = this.records;
        }
        // This expression equals i3 + 57.
        int i5 = (i3 ^ 57) + ((i3 & 57) << 1);
        flowCounter = i5 % 128;
        int i6 = i5 % 2;
        return list;
    }
}
