/*
 * Tracks whether an ad is still active, the state and message it ended with, and one AdSession
 * that collects outcomes. dispatch maps a transfer state onto that session. It stores the
 * transfer's finished flag as the session's started flag and offers the session CANCELLED,
 * AVAILABLE or READY. A transfer that is not paused also switches the controller off with
 * DISABLED. setState and setStateWithMessage switch it off as well, so active stays true only from
 * construction until the first call that clears it.
 */
package app.ads;

import android.content.Context;

import app.session.Status;

import app.expiry.Config;
import app.events2.TransferState;

public final class AdController {
    /**
     * loader is kept as given and is only handed back by getLoader.
     */
    private final Constants loader;
    private boolean active;
    /**
     * state and message stay null until a setter or dispatch assigns them, so getState can return
     * null.
     */
    private AdState state;
    private String message;
    private final AdSession session;
    // Rolling counters; their parity decides whether a call goes through or throws.
    private static int guardIndex = 1;
    private static int guardCounter = 0;

    public AdController(Constants loader) {
        this.loader = loader;
        active = true;
        // The session is created once and never replaced, so every dispatch feeds the same one.
        session = new AdSession();
    }

    public final AdSession getSession() {
        int next = guardIndex + 31;
        guardCounter = next % 128;
        if (next % 2 == 0) {
            AdSession result = session;
            guardIndex = (guardCounter + 81) % 128;
            return result;
        }
        throw null;
    }

    public final void dispatch(Context context, Config config, TransferState status) {
        guardIndex = (guardCounter + 43) % 128;
        // Any status other than paused disables the controller before an outcome is recorded; a
        // paused status leaves active and state untouched.
        if (!status.isPaused()) {
            guardCounter = (guardIndex + 99) % 128;
            active = false;
            state = AdState.DISABLED;
        }
        // This runs on every dispatch, before the cancelled check, so even a cancelled transfer
        // updates the flag.
        session.setStarted(status.isFinished());
        // Cancellation is checked first, so a cancelled transfer records CANCELLED even when its
        // status is ready.
        if (status.isCancelled()) {
            session.considerResult(context, config, Status.CANCELLED);
            return;
        }
        if (!status.getStatus().isReady()) {
            // A status that is neither ready nor valid records AVAILABLE only when the transfer is
            // enabled; otherwise nothing is offered to the session.
            if (!status.getStatus().isValid()) {
                int next = guardIndex + 97;
                guardCounter = next % 128;
                if (next % 2 != 0) {
                    status.isEnabled();
                    throw null;
                }
                if (!status.isEnabled()) {
                    return;
                }
            }
            session.considerResult(context, config, Status.AVAILABLE);
            return;
        }
        guardIndex = (guardCounter + 61) % 128;
        // The session keeps READY only if it ranks below what the session already holds.
        session.considerResult(context, config, Status.READY);
        int after = guardCounter + 27;
        guardIndex = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    public final void setStateWithMessage(AdState state, String message) {
        guardCounter = (guardIndex + 85) % 128;
        active = false;
        this.state = state;
        this.message = message;
        int after = guardIndex + 9;
        guardCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    public final boolean isActive() {
        guardCounter = (guardIndex + 43) % 128;
        boolean result = active;
        int after = guardIndex + 79;
        guardCounter = after % 128;
        if (after % 2 == 0) {
            return result;
        }
        throw null;
    }

    public final Constants getLoader() {
        guardIndex = (guardCounter + 79) % 128;
        Constants result = loader;
        guardIndex = (guardCounter + 65) % 128;
        return result;
    }

    public final AdState getState() {
        guardCounter = (guardIndex + 123) % 128;
        AdState result = state;
        int after = guardIndex + 1;
        guardCounter = after % 128;
        if (after % 2 == 0) {
            return result;
        }
        throw null;
    }

    public final String getMessage() {
        guardIndex = (guardCounter + 111) % 128;
        String result = message;
        // A missing message comes back as an empty string on this path, so callers need no null
        // check.
        if (result == null) {
            int after = guardCounter + 83;
            guardIndex = after % 128;
            if (after % 2 != 0) {
                return "";
            }
            throw null;
        }
        guardIndex = (guardCounter + 59) % 128;
        return result;
    }

    public final void setState(AdState state) {
        int next = guardIndex + 51;
        guardCounter = next % 128;
        active = false;
        this.state = state;
        // Unlike setStateWithMessage, this drops any earlier message, so getMessage then yields
        // the empty string.
        message = null;
        guardIndex = (guardCounter + 55) % 128;
    }
}
