/*
 * Records when each non-exempt request level was last seen. recordAll walks a list and hands each
 * level to recordRequest, which asks isEligible and stores the current Date in a static map keyed
 * by level. The map is shared by every instance, while the synchronized methods lock only their
 * own instance. The static flow counters move on each call and decide which exception-free path is
 * taken.
 */
package app.tracking;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.Hasher;
import app.policy.Level2;

public final class RequestTracker {
    // Counters that drive the control-flow branches below.
    private static int flowCounter;
    private static int flowState = 1;
    /**
     * Holds the latest Date per level, and put replaces any earlier entry for the same level.
     */
    private static final Map<Level2, Date> timestamps = new HashMap<>();

    static {
        int counter = flowCounter;
        int next = ((counter | 0x17) << 1) - (counter ^ 0x17);
        flowState = next % 128;
        int parity = next % 2;
    }

    private synchronized void recordRequest(Level2 line) {
        int next = flowCounter + 11;
        flowState = next % 128;
        int parity = next % 2;
        if (isEligible(line)) {
            // The Date is taken when the level is recorded, so a repeated level keeps only its
            // newest time.
            timestamps.put(line, new Date());
        }
        int counter = flowCounter;
        int after = ((counter | 0x2b) << 1) - (counter ^ 0x2b);
        flowState = after % 128;
        int afterParity = after % 2;
    }

    // Every level except the three exempt ones gets a timestamp.
    private static boolean isEligible(Level2 line) {
        int counter = flowCounter;
        int next = (counter & 0x27) + (counter | 0x27);
        flowState = next % 128;
        int parity = next % 2;
        // The exempt set is rebuilt on every call, and isAnyOf compares line against these three
        // levels.
        Level2[] levels = new Level2[3];
        levels[0] = Level2.EXEMPT_PRIMARY;
        Level2 secondary = Level2.EXEMPT_SECONDARY;
        int one = 1;
        levels[1] = secondary;
        levels[2] = Level2.EXEMPT_TERTIARY;
        // This is taken for an exempt level. If step = flowCounter + 0x6d is odd it returns false,
        // so flowCounter 0 gives 109 and false.
        if ((!Hasher.KeyValidator.isAnyOf(line, levels) ? 89 : 0) != 89) {
            int current = flowCounter;
            int step = (current & 0x6d) + (current | 0x6d);
            flowState = step % 128;
            if ((step % 2 == 0 ? 0 : one) != 0) {
                return false;
            }
            try {
                int fault = 71 / 0;
                return false;
            } catch (Throwable e) {
                throw e;
            }
        }
        // Levels that aren't exempt reach the true return, and the arithmetic here only moves the
        // counters.
        int step = flowCounter + 87;
        int low = step % 128;
        flowState = low;
        int stepParity = step % 2;
        int after = (low ^ 0x69) + ((low & 0x69) << 1);
        flowCounter = after % 128;
        int afterParity = after % 2;
        return true;
    }

    public final synchronized void recordAll(List<Level2> requests) {
        // next is flowCounter + 117. An odd next walks the list, so flowCounter 0 gives 117. An
        // even next only creates an iterator before the exception path.
        int next = flowCounter + 117;
        flowState = next % 128;
        if ((next % 2 == 0 ? 0 : 1) == 1) {
            // Levels are recorded in list order, and a duplicate level overwrites its earlier
            // timestamp. recordRequest locks the same instance, and since Java locks are reentrant
            // the nested call doesn't block.
            Iterator<Level2> it = requests.iterator();
            while ((it.hasNext() ? 70 : 89) == 70) {
                int step = flowState + 19;
                flowCounter = step % 128;
                int stepParity = step % 2;
                recordRequest(it.next());
            }
            int counter = flowCounter;
            int after = (counter ^ 0x3b) + ((counter & 0x3b) << 1);
            flowState = after % 128;
            int afterParity = after % 2;
            return;
        }
        requests.iterator();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
