/*
 * Sorts sessions by ascending primary priority and breaks ties by source. A session with no
 * primary counts as priority 0, and a PREFERRED source comes before a FALLBACK one.
 */
package app.policy;

import java.util.Comparator;

/**
 * Orders sessions by the priority of their primary entry; on equal priority a
 * preferred source comes before a fallback one.
 */
public final class PriorityComparator implements Comparator {
    private final boolean descending;

    public PriorityComparator() {
        descending = false;
    }

    private int comparePriority(AbstractSession first, AbstractSession second) {
        short firstPriority = first.getPrimary() == null ? 0 : first.getPrimary().priority();
        short secondPriority = second.getPrimary() == null ? 0 : second.getPrimary().priority();

        // Short.compare puts lower priority first; on a tie, any pair other than PREFERRED with
        // FALLBACK stays 0.
        int result = Short.compare(firstPriority, secondPriority);
        if (result == 0) {
            if (first.getSource() == Level2.FALLBACK && second.getSource() == Level2.PREFERRED) {
                return 1;
            }
            if (first.getSource() == Level2.PREFERRED && second.getSource() == Level2.FALLBACK) {
                return -1;
            }
        }
        return result;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // The casts throw ClassCastException for anything that is not an AbstractSession.
        AbstractSession first = (AbstractSession) o1;
        AbstractSession second = (AbstractSession) o2;
        return this.comparePriority(first, second);
    }
}
