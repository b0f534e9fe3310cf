/*
 * Holds one session's label, count, created date and expiry date, and only count can change after
 * construction. Every accessor advances the static flowCounter and flowState, which all instances
 * share. It returns its field only when a parity test passes and throws otherwise, so a call's
 * outcome depends on earlier calls made on any instance.
 */
package app.device3;

import java.util.Date;

public final class SessionRecord {
    // Parity counters steering which path runs.
    private static int flowCounter = 1;
    private static int flowState;

    private final String label;
    private int count;
    private final Date createdAt;
    private final Date expiresAt;

    public SessionRecord(String label, int count, Date createdAt, Date expiresAt) {
        this.label = label;
        this.count = count;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
    }

    /**
     * From the initial statics, flowCounter becomes 121 and next is 154, which is even, so the
     * label is returned and flowState becomes 26.
     */
    public final String getLabel() {
        String result;
        flowCounter = (flowState + 121) % 128;
        result = label;
        int next = flowCounter + 33;
        flowState = next % 128;
        boolean pairFlag = next % 2 == 0;
        if (pairFlag) {
            return result;
        }
        throw null;
    }

    public final Date getExpiresAt() {
        Date expiresAt;
        int step = flowCounter + 37;
        flowState = step % 128;
        boolean flag = step % 2 == 0;
        if (flag) {
            expiresAt = this.expiresAt;
        } else {
            expiresAt = this.expiresAt;
            throw new ArithmeticException("/ by zero");
        }
        return expiresAt;
    }

    public final int getCount() {
        int step = flowCounter + 81;
        flowState = step % 128;
        boolean flag = step % 2 == 0;
        if (flag) {
            return count;
        }
        throw null;
    }

    public final Date getCreatedAt() {
        Date createdAt;
        int step = flowCounter + 5;
        flowState = step % 128;
        boolean flag = step % 2 == 0;
        if (!flag) {
            throw null;
        }
        createdAt = this.createdAt;
        int next = flowCounter + 15;
        flowState = next % 128;
        boolean resultFlag = next % 2 == 0;
        if (resultFlag) {
            return createdAt;
        }
        throw new ArithmeticException("/ by zero");
    }

    /**
     * count is assigned before the parity check, so the new value is kept even when the
     * ArithmeticException is thrown; from flowCounter 1 the sum is 106, which is even, so the
     * method returns normally.
     */
    public final void setCount(int count) {
        int step = flowCounter + 105;
        flowState = step % 128;
        boolean flag = step % 2 != 0;
        this.count = count;
        if (flag) {
            throw new ArithmeticException("/ by zero");
        }
        flowCounter = (flowState + 73) % 128;
    }
}
