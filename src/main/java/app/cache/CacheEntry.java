/*
 * Holds a cached amount and the Account it belongs to, and decides whether two entries match.
 * Matching compares the amount by numeric value and the Account by object identity, so both
 * entries must share the same Account instance. Copying through clone is refused.
 */
package app.cache;

import java.math.BigDecimal;

import app.account.Account;

public class CacheEntry {
    /**
     * Compared with compareTo rather than equals, so scale is ignored: 5.0 and 5.00 count as the
     * same amount.
     */
    private final BigDecimal amount;
    /**
     * Compared by reference in sameAs, so an Account with equal contents but a different instance
     * does not match.
     */
    private final Account handler;
    /**
     * Static counters shared by every CacheEntry and rewritten by each accessor call; the field
     * values the accessors return are never computed from them.
     */
    private static int counterA;
    private static int counterB = 1;

    public CacheEntry(BigDecimal amount_, Account handler_) {
        amount = amount_;
        handler = handler_;
    }

    protected final Account getHandler() {
        int seq = counterB + 101;
        int low = seq % 128;
        counterA = low;
        int parity = seq % 2;
        Account result = handler;

        int next = (low & 105) + (low | 105);
        counterB = next % 128;

        if (next % 2 == 0) {
            try {
                int trap = 43 / 0;
                return result;
            } catch (Throwable t) {
                throw t;
            }
        }

        return result;
    }

    /**
     * Returns true only when the amounts are numerically equal and both entries hold the very same
     * Account object. For example, 10.50 against 10.5 with one shared Account gives true, and the
     * same amounts with two separate Account objects give false. A null other fails with
     * NullPointerException at other.getAmount().
     */
    public boolean sameAs(CacheEntry other) {
        int base = counterB;
        int seq = (base & 21) + (base | 21);
        counterA = seq % 128;
        int parity = seq % 2;

        // compareTo returns 0 for equal values whatever their scale, which is why a match on 10.50
        // and 10.5 still reaches the handler check.
        if (amount.compareTo(other.getAmount()) == 0) {
            base = counterB;
            seq = ((base | 69) << 1) - (base ^ 69);
            counterA = seq % 128;
            parity = seq % 2;

            // Identity comparison: Account.equals is not consulted here.
            if (handler == other.getHandler()) {
                base = counterB;
                int next = base + 78 - 1;
                counterA = next % 128;
                parity = next % 2;
                seq = (base & 51) + (base | 51);
                counterA = seq % 128;
                parity = seq % 2;
                return true;
            }
        }

        return false;
    }

    protected final BigDecimal getAmount() {
        int base = counterA;
        int seq = (base & 47) + (base | 47);
        counterB = seq % 128;
        int parity = seq % 2;
        BigDecimal result = amount;

        int next = counterB + 117;
        counterA = next % 128;
        boolean odd = next % 2 != 0;

        if (odd) {
            try {
                throw null;
            } catch (Throwable t) {
                throw t;
            }
        }

        return result;
    }

    /**
     * Throws unconditionally, so an entry can never be duplicated through Object.clone.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
