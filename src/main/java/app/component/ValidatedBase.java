/*
 * Base for values that carry an enabled flag fixed at construction. Subclasses call requireEnabled
 * before they hand out data, and it throws ValueDecodeException with the given text when the flag
 * is false. The static guardCounter and lastGuard are shared by all subclasses and instances, and
 * both methods advance them on each call.
 */
package app.component;

import app.expiry.ValueDecodeException;

abstract class ValidatedBase<T> {
    private static int guardCounter = 0;
    private static int lastGuard = 1;
    private final boolean enabled;

    ValidatedBase(boolean enabled) {
        this.enabled = enabled;
    }

    final boolean isEnabled() {
        int next = guardCounter + 117;
        int state = next % 128;
        lastGuard = state;
        // the guard counters pick the branch; the other branch throws
        if ((next % 2 == 0 ? 59 : 11) != 59) {
            boolean flag = enabled;
            state += 24;
            int following = state - 1;
            guardCounter = following % 128;
            if ((following % 2 != 0 ? 0 : 1) == 1) {
                return flag;
            }
            throw null;
        }
        throw null;
    }

    final void requireEnabled(String str) throws ValueDecodeException {
        // This is guardCounter + 99. For the starting 0 that gives 99, which is odd and so takes
        // the branch that checks the flag.
        int next = guardCounter + 100 - 1;
        lastGuard = next % 128;
        if ((next % 2 != 0 ? 0 : 1) == 0) {
            if (!isEnabled()) {
                throw new ValueDecodeException(str);
            }
            int counter = guardCounter;
            // (c & 0x13) + (c | 0x13) equals c + 19.
            int following = (counter & 0x13) + (counter | 0x13);
            lastGuard = following % 128;
            int parity = following % 2;
            return;
        }
        isEnabled();
        throw null;
    }
}
