/*
 * Keeps one process-wide cache that holds at most one CacheEntry, with optional timed expiry.
 * scheduleExpiry stores an entry and starts a Timer whose ExpiryTask later clears it through
 * setEntry. reset clears the entry and cancels the timer at once. matchesEntry compares a
 * candidate with whatever is currently stored. An empty cache counts as a match, so a cleared or
 * expired entry never rejects a caller.
 */
package app.cache;

import java.util.Timer;
import java.util.TimerTask;

import app.core.ExecutionGuard;

public final class PageCache {
    /**
     * Volatile so that when the timer thread sets this to null, threads calling matchesEntry see
     * the change.
     */
    private volatile CacheEntry entry;
    /**
     * Set only by scheduleExpiry and set back to null only by cancelTimer.
     */
    private Timer timer;

    /**
     * Created eagerly in the static initializer; getInstance builds a new one only if this is
     * still null.
     */
    private static PageCache instance;
    private static int counterA = 1;
    private static int counterB;

    private static int seedA, seedB, seedC;
    private static byte[] tableData;

    static {
        // Runs before the instance is constructed, so the seeds and table are filled by the time
        // any PageCache exists.
        initTables();
        instance = new PageCache();
        int seq = counterA + 89;
        counterB = seq % 128;
        int parity = seq % 2;
    }

    private PageCache() {}

    /**
     * Hands every caller the single shared cache created during class initialization.
     */
    public static PageCache getInstance() {
        int seq = counterA + 45;
        counterB = seq % 128;
        boolean even = (seq % 2 == 0 ? '1' : '_') == '1';
        if (even) {
            if (instance == null) {
                instance = new PageCache();
            }
            int next = counterB + 93;
            counterA = next % 128;
            if (next % 2 != 0) {
                return instance;
            } else {
                try {
                    throw null;
                } catch (Throwable t) {
                    throw t;
                }
            }
        }

        try { throw null; } catch (Throwable t_) { throw t_; }
    }

    /**
     * Static with package access so ExpiryTask can write the entry of a given cache; it returns
     * its argument unchanged.
     */
    static CacheEntry setEntry(PageCache cache, CacheEntry entry) {
        int base = counterA;
        int seq = base + 61;
        counterB = seq % 128;
        int parity = seq % 2;
        cache.entry = entry;
        int next = base + 123;
        counterB = next % 128;
        int nextParity = next % 2;
        return entry;
    }

    /**
     * A null stored entry gives true for any argument, for example after reset or expiry.
     * Otherwise the result is current.sameAs(other). The return values of the isBlocked calls are
     * discarded.
     */
    public final boolean matchesEntry(CacheEntry other) {
        ExecutionGuard.isBlocked();
        // The volatile field is read once into a local so that the null check and sameAs use the
        // same entry even if the timer clears the field in between.
        CacheEntry current = this.entry;
        boolean result;
        int seq;

        if (current == null) {
            ExecutionGuard.isBlocked();
            seq = counterA + 71;
            counterB = seq % 128;
            result = true;
        } else {
            result = current.sameAs(other);
            seq = counterB + 107;
            counterA = seq % 128;
        }

        int parity = seq % 2;
        ExecutionGuard.isBlocked();
        return result;
    }

    /**
     * After this returns, the stored entry is gone and no pending expiry remains, so matchesEntry
     * answers true until scheduleExpiry stores a new entry.
     */
    public final void reset() {
        int seq = counterB + 105;
        int low = seq % 128;
        counterA = low;
        int parity = seq % 2;
        ExecutionGuard.isBlocked();
        this.entry = null;
        this.cancelTimer();
        int next = counterA + 17;
        counterB = next % 128;
        boolean nextEven = next % 2 == 0;
    }

    /**
     * cancel stops any pending task, purge removes cancelled tasks from the timer's queue, and
     * nulling the field marks that no timer is active.
     */
    private void cancelTimer() {
        int seq = counterB + 67;
        int low = seq % 128;
        counterA = low;
        int parity = seq % 2;

        if (this.timer != null) {
            ExecutionGuard.isBlocked();

            this.timer.cancel();
            this.timer.purge();
            this.timer = null;

            int next = counterB + 5;
            counterA = next % 128;
            boolean nextOdd = (next % 2 == 0 ? 9 : 14) == 14;
        }
    }

    /**
     * expiryTime is in seconds; -1 stores nothing and starts no timer. Any other value stores
     * current and schedules one clearing run after expiryTime * 1000 ms, so 30 gives 30000 ms and
     * 0 clears almost at once. A negative delay other than -1 makes Timer.schedule throw
     * IllegalArgumentException. Values above 2147483 overflow the int multiplication.
     */
    public final void scheduleExpiry(CacheEntry current, int expiryTime) {
        int seq = counterB + 95;
        counterA = seq % 128;
        boolean even = seq % 2 == 0;

        ExecutionGuard.isBlocked();

        // The ternary yields 30 only when expiryTime is -1, so this branch is exactly the "no
        // expiry" case.
        if ((expiryTime == -1 ? 30 : 4) != 4) {
            int next = counterA + 7;
            counterB = next % 128;
            ExecutionGuard.isBlocked();
            if ((next % 2 != 0 ? 'L' : ']') != ']') {
                try {
                    throw null;
                } catch (Throwable t) {
                    throw t;
                }
            }
            return;
        }

        this.entry = current;
        // A new Timer starts its own background thread, which is not a daemon, and runs ExpiryTask
        // on it.
        timer = new Timer();
        timer.schedule(new ExpiryTask(), expiryTime * 1000);
    }

    static void initTables() {
        seedA = 1959247774;
        seedB = 67;
        seedC = 665715999;
        tableData = new byte[]{-105, -124, -110, -120, -121, -81, 89, -122, -99, 123, -112, -119, -74, 104, 125, -121, -100,
                -120, -100, 111, -119, -112, 127, -101, -116, 120, -113, -105, 121, -88, 92, 115, 81, 102, 95, -116,
                -125, 27, 83, 93, 114, 94, 114, -109, 18, 95, 102, 85, 113, 98, 78, 101, 109, 79, 94, -76, 9, 114, 87,
                -82, 25, 89, 101, 87, 109, 81, 97, 106, 98, 98, 83, 7, 14, -3, 27, -9, 6, 9, 18, 10, 10, -5, 90, -71, 9,
                86, -18, 34, -76, 23, -6, 91, -76, 7, 14, 18, 0, 12, -3, 92, -76, 23, -6, 22, -5, 90, -72, 23, -11, 92,
                -68, 19, -12, 25, 76, -71, 9, 123, -110, 112, -123, 126, -85, 93, 114, 124, -111, 125, -111, 100, 126,
                -123, 116, -112, -127, 109, -124, -116, 110, -99, 104, -121, 125, 124, -124, 19, 21, 15, 7, 27, 17, 22,
                100, -64, 16, 39, 5, 26, 19, 32, 87, -58, 19, 26, 9, 37, 22, 2, 25, 33, 3, 18, 104, -56, 20, 11, 27, 98,
                -6, 46, -62, 23, 17, 20, 33, 122, 88, -65, 23, 108, 108, 116, 110, -79, 42, -84, 24, 117, -76, 23, 118,
                -76, 81, -123, 39, 106, 94, 120, 92, 108, 117, 109, 109, 94, -67, 23, 103, 126, 92, 113, 106, 119, -82,
                28, 108, 23, 75, -35, 57, 40, 51, 63, 36, -125, 37, -23, 45, 68, 34, 55, 48, 93, 15, 36, 46, 67, 47, 67,
                22, 48, 55, 38, 66, 51, 31, 54, 62, 32, 79, 26, 57, 47, 46, 54, 109, 88, 100, 85, -76, 25, 89, 101, 85,
                97, 106, 81, 115, -91, 7, 109, 96, 107, 88, 85, 102, 105, 81, 101, 95, -80, 25, 89, 101, 85, 98, 99,
                109, 97, 105, -128, 94, 115, 108, -103, 75, 96, 106, 127, 107, 127, 82, 108, 115, 98, 126, 111, 91, 114,
                122, 92, -117, 77, 124, 95, 123, 96, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * One-shot task bound to the enclosing cache. It empties that cache's entry when the delay
     * passes but leaves the timer field set until reset calls cancelTimer.
     */
    final class ExpiryTask extends TimerTask {
        /**
         * Captures the enclosing PageCache so run clears the cache that scheduled it.
         */
        private PageCache owner = PageCache.this;
        private static int counterA;
        private static int counterB = 1;
        private static char[] charTable = new char[]{
                '\u0125', '\u0129', '\u0116', '\u0125', '\u011f', '\u0120', '\u00f4', '\u0116',
                '\u0123', '\u0126', '\u0114', '\u0116', '\u0104', '\u011f', '\u0120', '\u011a', '\u0125', '\u0114',
                '\u0112', '\u0124', '\u011f', '\u0112', '\u0123', '\u0105', '\u0123', '\u0116', '\u011c', '\u0114',
                '\u0116', '\u0119', '\u00f4', '\u0090', '\u011f', '\u0115', '\u0113', '\u011c', '\u0116', '\u010e',
                '\u0117', '\u011a', '\u0118', '\u011a', '\u00f3', '\u00f5', '\u0118', '\u0110', '\u0118', '\u011f',
                '\u0117', '\u00ee', '\u00ed', '\u0115', '\u011a', '\u011d', '\u0118', '\u011a', '\u0122', '\u00f6',
                '\u00f6', '\u011a', '\u0117', '\u0115', '\u0117', '\u00f5', '\u00f0', '\u0110', '\u0116', '\u00f5',
                '\u00ee', '\u011a', '\u0120', '\u0118', '\u0119', '\u0117', '\u0110'
        };

        @Override
        public final void run() {
            int seq = counterA + 81;
            counterB = seq % 128;
            boolean even = seq % 2 == 0;

            if (even) {
                ExecutionGuard.isBlocked();
                // Writing null through setEntry makes later matchesEntry calls on this cache
                // return true.
                PageCache.setEntry(owner, null);
                int trap = 52 / 0;
            } else {
                ExecutionGuard.isBlocked();
                PageCache.setEntry(owner, null);
            }

            int next = counterA + 51;
            counterB = next % 128;

            if (next % 2 != 0) {
                return;
            }
            try {
                throw null;
            } catch (Throwable t) {
                throw t;
            }
        }
    }
}
