/*
 * Carries the result of a load. ItemSet holds the single flag and the session list, while this
 * class adds an optional Event plus completed, paused and succeeded flags. Instances come only
 * from the three static factories, which build either a single-event form or a session-list form.
 * The event accessors return null on their missing-event paths and otherwise branch on the event's
 * isReady. getBytes, getText and getTag read ready events, while getData and getBody read events
 * that are not ready.
 */
package app.resource;

import java.util.List;

import app.items2.ItemSet;
import app.policy.AbstractSession;
import app.policy.Level2;
import app.token.Event;

/**
 * Outcome of a load: either a single event or a list of sessions, with status flags.
 */
public final class LoadOutcome extends ItemSet {
    /**
     * Static and shared by every instance; each write is a value modulo 128, so both stay within 0
     * to 127.
     */
    private static int branchCounter = 0;
    private static int branchState = 1;
    /**
     * completed and succeeded start false and are only ever set to true, by markCompleted and
     * markSucceeded; nothing here clears them.
     */
    private boolean completed;

    /**
     * Written only by pause.
     */
    private boolean paused;

    private boolean succeeded;

    /**
     * Null for outcomes built by empty and fromList, which is why each event accessor checks it
     * before reading.
     */
    private final Event event;

    /**
     * Private, so the factories decide which combinations of single, sessions and event can exist.
     */
    private LoadOutcome(boolean single, List<AbstractSession> sessions, Event event) {
        super(single, sessions);
        this.event = event;
    }

    /**
     * A single outcome with neither sessions nor an event; all three flags start false.
     */
    public static LoadOutcome empty() {
        LoadOutcome outcome = new LoadOutcome(true, null, null);
        int step = branchCounter + 101;
        branchState = step % 128;
        if (step % 2 == 0) {
            int fault = 43 / 0;
            return outcome;
        }
        return outcome;
    }

    /**
     * Wraps one event as a single outcome; the session list stays null.
     */
    public static LoadOutcome fromResource(Event source) {
        LoadOutcome outcome = new LoadOutcome(true, null, source);
        int step = branchCounter + 51;
        branchState = step % 128;
        int parity = step % 2;
        return outcome;
    }

    /**
     * Session-list form: single is false and no event is attached, so the event accessors take
     * their null-event path.
     */
    public static LoadOutcome fromList(List<AbstractSession> sessions) {
        LoadOutcome outcome = new LoadOutcome(false, sessions, null);
        int step = branchState + 35;
        branchCounter = step % 128;
        int parity = step % 2;
        return outcome;
    }

    public final boolean isSucceeded() {
        int counter = branchCounter;
        int step = counter + 49;
        branchState = step % 128;
        int parity = step % 2;
        boolean result = this.succeeded;
        int next = counter + 13;
        branchState = next % 128;
        int nextParity = next % 2;
        return result;
    }

    public final void markSucceeded() {
        int step = branchCounter + 53;
        int state = branchState = step % 128;
        int parity = step % 2;
        this.succeeded = true;
        int next = state + 105;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            int fault = 80 / 0;
        }
    }

    public final void markCompleted() {
        int step = branchState + 31;
        int counter = step % 128;
        branchCounter = counter;
        int parity = step % 2;
        this.completed = true;
        int next = counter + 13;
        branchState = next % 128;
        if (next % 2 != 0) {
            return;
        }
        int fault = 65 / 0;
    }

    /**
     * With an event present, the bytes are read only when isReady reports true; a not-ready event
     * gives null on this path.
     */
    public final byte[] getBytes() {
        int state = branchState;
        int step = state + 37;
        branchCounter = step % 128;
        if (step % 2 == 0) {
            Event current = this.event;
            if (current == null) {
                int next = state + 9;
                branchCounter = next % 128;
                if (next % 2 == 0) {
                    return null;
                }
                throw null;
            }
            // getData uses the opposite test on isReady. So for one event at a given isReady
            // value, at most one of getBytes and getData returns its bytes.
            boolean ready = current.isReady();
            int latest = branchState;
            if (ready) {
                int next = latest + 17;
                branchCounter = next % 128;
                int nextParity = next % 2;
                byte[] bytes = this.event.getBytes();
                int last = branchCounter + 87;
                branchState = last % 128;
                if (last % 2 != 0) {
                    return bytes;
                }
                throw null;
            }
            int next = latest + 99;
            branchCounter = next % 128;
            if (next % 2 == 0) {
                return null;
            }
            throw null;
        }
        throw null;
    }

    public final boolean isCompleted() {
        int step = branchCounter + 63;
        branchState = step % 128;
        if (step % 2 != 0) {
            return this.completed;
        }
        throw null;
    }

    /**
     * Returns the event's text only when it is ready, the same gate getBytes uses.
     */
    public final String getText() {
        int step = branchCounter + 125;
        int state = step % 128;
        branchState = state;
        int parity = step % 2;
        boolean missing;
        if (parity == 0) {
            Event current = this.event;
            int fault = 57 / 0;
            missing = current == null;
        } else {
            missing = this.event == null;
        }
        if (missing) {
            int next = state + 91;
            branchCounter = next % 128;
            int nextParity = next % 2;
            return null;
        }
        if (this.event.isReady()) {
            int next = branchCounter + 21;
            branchState = next % 128;
            if (next % 2 != 0) {
                return this.event.getText();
            }
            this.event.getText();
            throw null;
        }
        int next = branchState + 53;
        branchCounter = next % 128;
        if (next % 2 == 0) {
            return null;
        }
        throw null;
    }

    /**
     * Unlike the other event accessors this does not consult isReady: any attached event supplies
     * its key.
     */
    public final Level2 getKey() {
        int step = branchState + 55;
        int counter = step % 128;
        branchCounter = counter;
        int parity = step % 2;
        Event current = this.event;
        if (current == null) {
            int next = counter + 103;
            int state = branchState = next % 128;
            int nextParity = next % 2;
            int last = state + 93;
            branchCounter = last % 128;
            if (last % 2 == 0) {
                return null;
            }
            throw null;
        }
        // This is the same Event.getKey value that CallbackRegistry files an event under.
        return current.getKey();
    }

    /**
     * Same gate as getText: the tag is read only from a ready event; a not-ready one gives null.
     */
    public final String getTag() {
        int step = branchState + 37;
        branchCounter = step % 128;
        int parity = step % 2;
        if (parity == 0) {
            if (this.event == null) {
                return null;
            }
        } else {
            Event current = this.event;
            int fault = 82 / 0;
            if (current == null) {
                return null;
            }
        }
        if (this.event.isReady()) {
            int next = branchState + 39;
            branchCounter = next % 128;
            int nextParity = next % 2;
            String tag = this.event.getTag();
            int last = branchCounter + 23;
            branchState = last % 128;
            int lastParity = last % 2;
            return tag;
        }
        return null;
    }

    public final boolean isPaused() {
        int step = branchState + 69;
        branchCounter = step % 128;
        if (step % 2 == 0) {
            return this.paused;
        }
        throw null;
    }

    public final void pause() {
        int step = branchState + 121;
        int counter = step % 128;
        branchCounter = counter;
        if (step % 2 == 0) {
            this.paused = true;
        } else {
            this.paused = false;
        }
        int next = counter + 1;
        branchState = next % 128;
        int nextParity = next % 2;
    }

    /**
     * The reverse of getBytes: a ready event gives null, and only an event that is not yet ready
     * has its bytes returned.
     */
    public final byte[] getData() {
        int state = branchState;
        int step = state + 107;
        branchCounter = step % 128;
        int parity = step % 2;
        if (parity == 0) {
            Event current = this.event;
            if (current != null) {
                if (current.isReady()) {
                    int next = branchCounter + 83;
                    branchState = next % 128;
                    int nextParity = next % 2;
                    return null;
                }
                return this.event.getBytes();
            }
            int next = state + 117;
            branchCounter = next % 128;
            int nextParity = next % 2;
            int last = state + 69;
            branchCounter = last % 128;
            if (last % 2 == 0) {
                return null;
            }
            throw null;
        }
        throw null;
    }

    /**
     * Mirrors getData for text: a ready event yields null and a not-ready event supplies getText.
     */
    public final String getBody() {
        int state = branchState;
        int step = state + 61;
        int counter = step % 128;
        branchCounter = counter;
        int parity = step % 2;
        Event current = this.event;
        if (current == null) {
            int next = counter + 81;
            branchState = next % 128;
            if (next % 2 != 0) {
                return null;
            }
            throw null;
        }
        // Checked before any read, so this method never reads text from a ready event.
        if (current.isReady()) {
            int next = branchState + 11;
            branchCounter = next % 128;
            if (next % 2 == 0) {
                return null;
            }
            throw null;
        }
        return this.event.getText();
    }
}
