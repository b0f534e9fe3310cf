/*
 * Pairs a Session with a Status. Both getters return the stored values while rewriting a private
 * static counter, and getSigner throws NullPointerException when its counter check lands on an
 * even value.
 */
package app.session;

import u2.session.Session;

public final class SessionSummary {
    private Session signer;
    private Status status;

    public SessionSummary(Session session, Status status) {
        this.signer = session;
        this.status = status;
    }

    public final Status getStatus() {
        int key = getProposedElementKey;
        makePathFromExtraForwardArg = (key + 53) % 128;
        Status status = this.status;
        makePathFromExtraForwardArg = (key + 15) % 128;
        return status;
    }

    public final Session getSigner() {
        int key = getProposedElementKey;
        int i = (key + 41) % 128;
        makePathFromExtraForwardArg = i;
        // getProposedElementKey is only read in this class, so it stays 0 and the sum is 41, which
        // is odd, letting the signer be returned.
        if (i % 2 == 0) {
            throw null;
        }
        Session session = this.signer;
        makePathFromExtraForwardArg = ((key ^ 43) + ((key & 43) << 1)) % 128;
        return session;
    }

    private static int getProposedElementKey = 0;
    private static int makePathFromExtraForwardArg = 1;
}
