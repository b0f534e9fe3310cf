/*
 * Holds a session's expiry, signer, backoff strategy, status and validity flag, and merges tickets
 * by adopting the fields of one that expires earlier. All tickets share two static counters that
 * the methods rewrite, and getHolder, getSigner, getExpiry and mergeFrom throw when a counter
 * check lands on a given parity, so the order of calls across instances affects whether they
 * succeed.
 */
package app.session;

import java.util.Date;

import app.backoff.BackoffStrategy;
import u2.session.Session;

public final class Ticket {
    private static int getArgWithRetryCounter = 0;
    private static int lastType = 1;
    private Date expiry;
    private Session signer;
    private BackoffStrategy holder;
    private Status status;
    private final boolean valid;

    public Ticket(Date expiry, Session signer, BackoffStrategy holder, Status status, boolean valid) {
        this.expiry = expiry;
        this.signer = signer;
        this.holder = holder;
        this.status = status;
        this.valid = valid;
    }

    /**
     * Copies expiry into a new Date so later changes to the source's Date do not reach this one;
     * the signer, holder and status references are shared.
     */
    public Ticket(Ticket ticket) {
        this.expiry = new Date(ticket.expiry.getTime());
        this.signer = ticket.signer;
        this.holder = ticket.holder;
        this.status = ticket.status;
        this.valid = ticket.valid;
    }

    public final BackoffStrategy getHolder() {
        int i = (getArgWithRetryCounter + 97) % 128;
        lastType = i;
        if (i % 2 == 0) {
            int trap = 3 / 0;
        }
        return this.holder;
    }

    public final void setExpiry(Date date) {
        int last = lastType;
        getArgWithRetryCounter = ((last ^ 47) + ((last & 47) << 1)) % 128;
        // Stores the caller's Date as is, without copying.
        expiry = date;
        getArgWithRetryCounter = (last + 13) % 128;
    }

    public final Session getSigner() {
        int i = (getArgWithRetryCounter + 109) % 128;
        lastType = i;
        if (i % 2 == 0) {
            int trap = 56 / 0;
        }
        return this.signer;
    }

    public final boolean isValid() {
        int i = ((lastType ^ 63) + ((lastType & 63) << 1)) % 128;
        getArgWithRetryCounter = i;
        boolean value = this.valid;
        lastType = (((i | 69) << 1) - (i ^ 69)) % 128;
        return value;
    }

    public final Date getExpiry() {
        int i = (getArgWithRetryCounter + 3) % 128;
        lastType = i;
        if (i % 2 != 0) {
            return this.expiry;
        }
        throw null;
    }

    public final Status getStatus() {
        int i = getArgWithRetryCounter;
        lastType = (((i | 21) << 1) - (i ^ 21)) % 128;
        Status status = this.status;
        getArgWithRetryCounter = (lastType + 115) % 128;
        return status;
    }

    public final boolean mergeFrom(Ticket ticket) {
        boolean merged;
        int i = (getArgWithRetryCounter + 117) % 128;
        lastType = i;
        // True when the other ticket expires strictly earlier; each getExpiry call also rewrites
        // lastType and throws NullPointerException when getArgWithRetryCounter is odd.
        boolean before = ticket.getExpiry().before(getExpiry());
        // With the initial counters i is 117, which is odd, so a ticket that does not expire
        // earlier leaves this one unchanged and yields false.
        if (i % 2 != 0 && !before) {
            merged = false;
        } else {
            // The earlier expiry wins: this ticket takes the other's Date object itself, along
            // with its holder, status and signer.
            if (before) {
                getArgWithRetryCounter = (lastType + 95) % 128;
                setExpiry(ticket.getExpiry());
                this.holder = ticket.holder;
                this.status = ticket.status;
                this.signer = ticket.signer;
                getArgWithRetryCounter = ((lastType ^ 125) + ((lastType & 125) << 1)) % 128;
            }
            merged = true;
        }
        int next = ((lastType ^ 11) + ((lastType & 11) << 1)) % 128;
        getArgWithRetryCounter = next;
        if (!(next % 2 == 0)) {
            int trap = 69 / 0;
        }
        return merged;
    }
}
