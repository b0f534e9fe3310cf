/*
 * Maps long session ids to entries that pair a session's result with the listener awaiting it.
 * SessionActivity reads the result when an intent arrives and fetches the listener to deliver it.
 * It removes the entry on back press, on destroy and before delivery, so only the first removal
 * for an id returns the entry. Each table access runs in a synchronized method, and an unknown id
 * yields null.
 */
package ui.sdk;

import java.util.HashMap;
import java.util.Map;

final class SessionRegistry {
    /**
     * Static step counters rewritten on each call; the % 128 keeps them within 0 to 127.
     */
    private static int flowIndex;
    private static int flowCounter = 1;
    /**
     * The HashMap is unsynchronized, so it is only touched inside the registry's synchronized
     * methods.
     */
    private final Map<Long, SessionEntry> entries = new HashMap<>();

    static final class SessionEntry {
        private static int flowIndex;
        private static int flowCounter = 1;
        private SessionResult result;
        private ResultListener listener;

        static SessionResult resultOf(SessionEntry entry) {
            int counter = SessionEntry.flowCounter;
            // (a & b) + (a | b) equals a + b, so step is counter + 3. From the initial 1 that
            // gives 4, which is even, so the result is returned and flowCounter becomes 63.
            int step = (counter & 3) + (counter | 3);
            int index = step % 128;
            flowIndex = index;
            int odd = step % 2 != 0 ? 1 : 0;
            SessionResult value = entry.result;
            if (odd == 0) {
                index += 59;
                SessionEntry.flowCounter = index % 128;
                int parity = index % 2;
                return value;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        static ResultListener listenerOf(SessionEntry entry) {
            int counter = SessionEntry.flowCounter;
            // ((a | b) << 1) - (a ^ b) also equals a + b, so step is counter + 11.
            int step = ((counter | 0xb) << 1) - (counter ^ 0xb);
            flowIndex = step % 128;
            int parity = step % 2;
            ResultListener value = entry.listener;
            int nextStep = (counter ^ 0x21) + ((counter & 0x21) << 1);
            flowIndex = nextStep % 128;
            int nextParity = nextStep % 2;
            return value;
        }

        /**
         * Used by onBackPressed, which passes this result with CANCELLED to the entry's listener.
         */
        public final SessionResult getResult() {
            int index = flowIndex;
            int step = index + 47;
            flowCounter = step % 128;
            int parity = step % 2;
            SessionResult value = this.result;
            int nextStep = ((index | 0x51) << 1) - (index ^ 0x51);
            flowCounter = nextStep % 128;
            int nextParity = nextStep % 2;
            return value;
        }

        public final ResultListener getListener() {
            int step = flowCounter + 69;
            int index = flowIndex = step % 128;
            int parity = step % 2;
            ResultListener value = listener;
            int nextStep = index + 6 - 1;
            flowCounter = nextStep % 128;
            if ((nextStep % 2 != 0 ? 0 : 1) == 0) {
                return value;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    SessionRegistry() {
    }

    /**
     * Returns null when the id has no entry; readIntent then finishes the activity, including for
     * the -1 id used when the intent lacks the extra.
     */
    final synchronized SessionResult resultFor(long id) {
        int step = flowCounter + 28;
        int flag = 1;
        int previous = step - 1;
        flowIndex = previous % 128;
        SessionEntry entry;
        if ((previous % 2 != 0 ? 71 : 97) != 71) {
            // The id is autoboxed to Long, whose equals compares values, so any equal id matches.
            entry = entries.get(id);
            if ((entry != null ? 1 : 0) != 1) {
                return null;
            }
        } else {
            entry = entries.get(id);
            int marker;
            try {
                int failure = 28 / 0;
                marker = entry != null ? 38 : 83;
            } catch (Throwable e) {
                throw e;
            }
            if (marker != 38) {
                return null;
            }
        }
        SessionResult result = SessionEntry.resultOf(entry);
        int index = flowIndex;
        int nextStep = (index & 0x33) + (index | 0x33);
        flowCounter = nextStep % 128;
        if ((nextStep % 2 != 0 ? 0 : flag) != 0) {
            try {
                int failure = 27 / 0;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * On a hit, the listener built in deliverResult removes the entry, finishes the activity, then
     * forwards status and result; null means no listener is waiting.
     */
    final synchronized ResultListener listenerFor(long id) {
        int index = flowIndex;
        int flag = 1;
        int step = ((index | 0x63) << 1) - (index ^ 0x63);
        flowCounter = step % 128;
        int parity = step % 2;
        SessionEntry entry = entries.get(id);
        if ((entry != null ? 38 : 19) != 19) {
            int foundStep = flowIndex + 24 - 1;
            flowCounter = foundStep % 128;
            if ((foundStep % 2 == 0 ? 70 : 74) != 70) {
                return SessionEntry.listenerOf(entry);
            }
            SessionEntry.listenerOf(entry);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        int missStep = flowCounter + 69;
        flowIndex = missStep % 128;
        if ((missStep % 2 == 0 ? 0 : flag) == 0) {
            return null;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the removed entry or null; onBackPressed skips its CANCELLED callback when it gets
     * null.
     */
    final synchronized SessionEntry removeEntry(long id) {
        int step = flowCounter + 66 - 1;
        flowIndex = step % 128;
        SessionEntry entry;
        if ((step % 2 != 0 ? 61 : 24) != 24) {
            entry = entries.remove(Long.valueOf(id));
            try {
                int failure = 45 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            entry = entries.remove(Long.valueOf(id));
        }
        return entry;
    }
}
