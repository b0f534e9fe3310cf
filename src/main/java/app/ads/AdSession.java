/*
 * Holds the results gathered for one ad: the best Status seen so far, an outcome set directly by
 * callers, the requested Level2 list, and started, finished and rewarded flags. considerResult is
 * the only writer of bestResult. It compares each offered Status against the held one through
 * StatusRanker, so the stored value moves only toward lower ranks unless ranking fails. The other
 * members each read or replace a single field, and none of them touches bestResult, so outcome and
 * bestResult can differ.
 */
package app.ads;

import android.content.Context;

import java.util.List;

import app.session.StatusRanker;
import app.session.Status;

import app.policy.Level2;
import app.expiry.Config;
import app.expiry.DecodeException;
import app.core.ExecutionGuard;

public final class AdSession {
    /**
     * outcome is whatever setOutcome last stored; it is independent of the ranking kept in
     * bestResult.
     */
    private Status outcome;
    /**
     * The list is stored as passed in, so later changes the caller makes to it show through
     * getRequests.
     */
    private List<Level2> requests;
    /**
     * Starts null, which lets the first offered status win without any ranking.
     */
    private Status bestResult;
    private boolean started;
    private boolean finished;
    private Long timestamp;
    private boolean rewarded;
    // Rolling counters; their parity decides whether a call goes through or throws.
    private static int guardIndex = 1;
    private static int guardCounter = 0;

    public final boolean isFinished() {
        int next = guardCounter + 85;
        guardIndex = next % 128;
        if (next % 2 != 0) {
            boolean result = finished;
            int after = guardIndex + 13;
            guardCounter = after % 128;
            if (after % 2 != 0) {
                int fault = 68 / 0;
            }
            return result;
        }
        throw null;
    }

    public final List<Level2> getRequests() {
        int next = guardCounter + 69;
        guardIndex = next % 128;
        if (next % 2 == 0) {
            int fault = 33 / 0;
        }
        return requests;
    }

    public final void setOutcome(Status outcome) {
        int next = guardIndex + 33;
        guardCounter = next % 128;
        this.outcome = outcome;
        int after = guardCounter + 43;
        guardIndex = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    public final boolean isStarted() {
        int next = guardCounter + 95;
        guardIndex = next % 128;
        if (next % 2 != 0) {
            return started;
        }
        throw null;
    }

    public final Long getTimestamp() {
        int next = guardIndex + 45;
        guardCounter = next % 128;
        if (next % 2 == 0) {
            Long result = timestamp;
            guardCounter = (guardIndex + 33) % 128;
            return result;
        }
        throw null;
    }

    // Keeps the status with the lowest rank; a status that cannot be ranked replaces the current one.
    public final void considerResult(Context context, Config config, Status status) {
        new StatusRanker();
        // Ranking runs only once a result is held; both the new and the held status are ranked on
        // each call with the same context and config.
        if (bestResult != null) {
            try {
                // Ties keep the earlier status. With the held one ranked 2, a new status ranked 1
                // replaces it, while one ranked 2 or 3 leaves it in place.
                if (StatusRanker.rank(context, config, status) >= StatusRanker.rank(context, config, bestResult)) {
                    guardIndex = (guardCounter + 65) % 128;
                    return;
                }
            } catch (DecodeException e) {
                // The check runs here and again after the assignment below, so a failed ranking
                // triggers it twice.
                ExecutionGuard.check();
            }
        }
        bestResult = status;
        // The check runs after every stored result, including the first one.
        ExecutionGuard.check();
        guardCounter = (guardIndex + 123) % 128;
    }

    public final boolean isRewarded() {
        int next = guardIndex + 41;
        guardCounter = next % 128;
        if (next % 2 == 0) {
            boolean result = rewarded;
            int after = guardIndex + 113;
            guardCounter = after % 128;
            if (after % 2 != 0) {
                int fault = 6 / 0;
            }
            return result;
        }
        throw null;
    }

    public final void markRewarded() {
        int next = guardCounter + 47;
        guardIndex = next % 128;
        rewarded = next % 2 != 0;
        guardCounter = (guardIndex + 113) % 128;
    }

    public final void setRequests(List<Level2> requests) {
        int next = guardIndex + 43;
        guardCounter = next % 128;
        this.requests = requests;
        if (next % 2 == 0) {
            int after = guardIndex + 57;
            guardCounter = after % 128;
            if (after % 2 != 0) {
                int fault = 39 / 0;
            }
            return;
        }
        throw null;
    }

    public final void setFinished(boolean finished) {
        int next = guardCounter + 87;
        guardIndex = next % 128;
        // isFinished reports this value; AdController.dispatch writes the started flag instead, so
        // only callers of setFinished change it.
        this.finished = finished;
        if (next % 2 == 0) {
            int fault = 10 / 0;
        }
    }

    public final Status getOutcome() {
        int next = guardCounter + 49;
        guardIndex = next % 128;
        if (next % 2 != 0) {
            return outcome;
        }
        throw null;
    }

    public final Status getBestResult() {
        int next = guardCounter + 59;
        guardIndex = next % 128;
        if (next % 2 != 0) {
            Status result = bestResult;
            guardIndex = (guardCounter + 65) % 128;
            return result;
        }
        throw null;
    }

    public final void setStarted(boolean started) {
        int next = guardIndex + 71;
        guardCounter = next % 128;
        // AdController.dispatch passes the transfer's finished flag here on each call that reaches
        // that point.
        this.started = started;
        int after = guardCounter + 3;
        guardIndex = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }
}
