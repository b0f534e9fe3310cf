/*
 * Holds the latest Event for each key in a HashMap. Every method is synchronized on the registry
 * instance, so puts made by load callbacks and reads or clears from other code do not interleave.
 */
package app.loader2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.core.ExecutionGuard;
import app.policy.Level2;
import app.token.Event;

/**
 * Registry of loaded events, keyed by the event key.
 */
public final class CallbackRegistry {
    private static int branchCounter = 0;
    private static int branchState = 1;
    /**
     * A put whose key is already present replaces the earlier event, so the map holds at most one
     * event per key.
     */
    private final Map<Level2, Event> events = new HashMap<>();
    private final boolean sealed;

    public CallbackRegistry() {
        sealed = false;
    }

    /**
     * Hands back the map's values view, not a copy, so it reflects later put and clear calls.
     */
    public synchronized Collection<Event> getAll() {
        int step = branchCounter + 117;
        branchState = step % 128;
        if (step % 2 != 0) {
            Collection<Event> values = events.values();
            int next = branchCounter + 73;
            branchState = next % 128;
            if (next % 2 != 0) {
                return values;
            }
            throw null;
        }
        events.values();
        throw null;
    }

    /**
     * Package-private, so only loaders in this package add entries; outside code can only read and
     * clear.
     */
    synchronized void put(Event item) {
        int step = branchCounter + 123;
        branchState = step % 128;
        int parity = step % 2;
        ExecutionGuard.isBlocked();

        events.put(item.getKey(), item);
        int next = branchState + 113;
        branchCounter = next % 128;
        int nextParity = next % 2;
    }

    public synchronized void clear() {
        int step = branchCounter + 83;
        branchState = step % 128;
        int parity = step % 2;
        ExecutionGuard.isBlocked();
        events.clear();
        int next = branchCounter + 25;
        branchState = next % 128;
        if (next % 2 == 0) {
            int fault = 86 / 0;
        }
    }
}
