/*
 * Tracks an entitlement lifecycle through boolean flags set by handleEvent and the mark methods,
 * and collects the entries of active events. Callers read the flags to decide whether to continue.
 * No flag is ever reset once set.
 */
package app.events2;

import app.sdk.callback.Entry;
import app.sdk.callback.EntitlementStatus;
import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {

    public boolean isStopped() {
        return this.stopped;
    }
    private boolean started;
    private boolean stopped;

    private boolean ready;
    private boolean finished;

    /**
     * Pending sets started, active appends the entry even if it is already listed, and expired or
     * revoked both set stopped. Any other status leaves state unchanged.
     */
    public void handleEvent(final EntitlementStatus status, final Entry entry) {
        switch (status) {
            case ENTITLEMENT_PENDING:
                started = true;
                break;
            case ENTITLEMENT_ACTIVE:
                listeners.add(entry);
                break;
            case ENTITLEMENT_EXPIRED:
                stopped = true;
                break;
            case ENTITLEMENT_REVOKED:
                stopped = true;
                break;
        }
    }

    private final List<Entry> listeners  = new ArrayList<>();
    /**
     * True once either stopped or started is set, so a stopped dispatcher also reports that it can
     * proceed.
     */
    public boolean canProceed() {
        if(!this.stopped) {
            if (!this.started) return false;
        }
        return true;
    }
    public void markFinished() {this.finished = true;}

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Returns the live internal list, so changes made by callers affect the dispatcher.
     */
    public List<Entry> getListeners() {
        return this.listeners;
    }
    /**
     * True as soon as any one of the four flags has been set.
     */
    public boolean isPending() {
        return (this.stopped == true || this.started == true || this.ready == true || this.finished == true);
    }

    public void markReady() {
        ready = true;
    }
}
