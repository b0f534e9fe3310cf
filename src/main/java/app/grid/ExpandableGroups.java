/*
 * Holds a name and a jagged array of Level2 groups, one row per group, and acts as a Provider
 * whose provide builds a CustomerAuthenticationPattern around this object. getGroup, getGroupCount
 * and getStepCount read the rows, while equals and hashCode combine the name with Arrays.equals
 * and Arrays.hashCode over the rows. toString joins two decoded literal fragments with the name
 * and the rows. Most methods also advance two static counters whose parity picks which branch
 * runs.
 */
package app.grid;

import android.graphics.Color;
import android.widget.ExpandableListView;

import fr.welvivik.sdk.authentication.CustomerAuthenticationPattern;

import java.util.Arrays;
import java.util.Objects;

import app.core.Provider;
import app.crypto3.CharPermuter;
import app.policy.Level2;

public final class ExpandableGroups implements Provider {

    private static int flowState;
    private static int flowCounter = 1;

    private String name;

    // Key used by decrypt()
    private static long key = 7305027986614242153L;
    /**
     * Stored as passed, without a copy, so changes the caller makes to the array later show
     * through getGroup and the count methods.
     */
    private final Level2[][] groups;

    public ExpandableGroups(String name, Level2[][] groups) {
        this.name = name;
        this.groups = groups;
    }

    public final Level2[] getGroup(int index) {
        Level2[][] all = groups;
        // index + 1 <= length is the same as index < length; with three groups, index 2 returns
        // the third row and index 3 returns null.
        if (index + 1 <= all.length) {
            Level2[] group = all[index];
            int i = flowState + 17;
            flowCounter = i % 128;
            int parity = i % 2;
            return group;
        }
        int i = flowCounter + 27;
        flowState = i % 128;
        int parity = i % 2;
        return null;
    }

    @Override
    public final Object provide() {
        int i = flowState + 45;
        flowCounter = i % 128;
        // From flowState 0, i is 45, which is odd, so the pattern is built and returned.
        if (i % 2 != 0) {
            CustomerAuthenticationPattern result = createResult();
            int next = flowState + 13;
            flowCounter = next % 128;
            int parity = next % 2;
            return result;
        }
        createResult();
        throw null;
    }

    public final int getGroupCount() {
        int state = flowState;
        int i = state + 107;
        flowCounter = i % 128;
        int parity = i % 2;
        int length = groups.length;
        int next = state + 5;
        flowCounter = next % 128;
        // From flowState 0, next is 5, which is odd, so the row count is returned.
        if (next % 2 != 0) {
            return length;
        }
        int trap = 99 / 0;
        return length;
    }

    @Override
    public final boolean equals(Object value) {
        int state = flowCounter;
        int i = state + 13;
        flowState = i % 128;
        // From flowCounter 1, i is 14, so the comparison path runs; state then becomes 32 for the
        // identical case and 44 otherwise, both even, so the checks go on.
        if (i % 2 == 0) {
            if (this == value) {
                state += 31;
                flowState = state % 128;
                if (state % 2 == 0) {
                    return true;
                }
                throw null;
            }
            if (value != null) {
                state += 43;
                flowState = state % 128;
                if (state % 2 != 0) {
                    throw null;
                }
                Class<?> valueClass = value.getClass();
                // Requires the exact class rather than instanceof, so only another
                // ExpandableGroups can match.
                if (ExpandableGroups.class == valueClass) {
                    ExpandableGroups other = (ExpandableGroups) value;
                    // Arrays.equals is shallow on a two-level array: rows match only when they are
                    // the same array objects, because arrays use identity equals.
                    return name.equals(other.name) && Arrays.equals(groups, other.groups);
                }
            }
            int next = flowCounter + 59;
            flowState = next % 128;
            if (next % 2 == 0) {
                return false;
            }
            throw null;
        }
        throw null;
    }

    public final String getName() {
        int i = flowState + 27;
        int state = flowCounter = i % 128;
        String result;
        if (i % 2 == 0) {
            result = name;
            int trap = 13 / 0;
        } else {
            result = name;
        }
        int next = state + 73;
        flowState = next % 128;
        if (next % 2 == 0) {
            return result;
        }
        throw null;
    }

    @Override
    public final int hashCode() {
        int i = flowState + 89;
        flowCounter = i % 128;
        int hash;
        // From flowState 0, i is 89, which is odd, so the hash is Objects.hash(name) times 31 plus
        // the rows' array hash.
        if (i % 2 == 0) {
            Object[] values = new Object[1];
            values[1] = name;
            hash = Objects.hash(values) >>> 65 >>> Arrays.hashCode(groups);
        } else {
            hash = Objects.hash(name) * 31 + Arrays.hashCode(groups);
        }
        return hash;
    }

    @Override
    public final String toString() {
        // Both seeds come from platform calls on zero arguments; the decoded fragments sit before
        // the name and before the rows, with a quote after the name and a closing brace at the
        // end.
        String text = new StringBuilder()
                .append(decrypt("",
                ExpandableListView.getPackedPositionGroup(0L) + 1).intern()).append(name).append('\'')
                .append(decrypt("", 1 - Color.red(0))
                .intern()).append(Arrays.toString(groups)).append('}').toString();
        int i = flowCounter + 123;
        flowState = i % 128;
        if (i % 2 != 0) {
            int trap = 59 / 0;
        }
        return text;
    }

    /**
     * Permutes the characters using the static key and the seed, then rewrites each character from
     * index 4 on. The lock guards CharPermuter's shared index and offset fields, which concurrent
     * callers would otherwise overwrite mid-loop.
     */
    private static String decrypt(String value, int seed) {
        char[] chars = value != null ? value.toCharArray() : null;
        synchronized (CharPermuter.permuteLock) {
            char[] permuted = CharPermuter.permuteChars(key, chars, seed);
            // The first four characters only seed the XOR and are skipped in the result
            CharPermuter.index = 4;
            while (CharPermuter.index < permuted.length) {
                CharPermuter.offset = CharPermuter.index - 4;
                int position = CharPermuter.index;
                // Each character is XORed with one of the first four (position % 4) and with its
                // offset times the key, keeping the low 16 bits; at index 6 the offset is 2, so it
                // uses permuted[2] and 2 * key.
                permuted[position] = (char) (permuted[position] ^ permuted[position % 4] ^ CharPermuter.offset * key);
                CharPermuter.index++;
            }
            return new String(permuted, 4, permuted.length - 4);
        }
    }

    private CustomerAuthenticationPattern createResult() {
        CustomerAuthenticationPattern result = new CustomerAuthenticationPattern(this);
        int i = flowState + 51;
        flowCounter = i % 128;
        int parity = i % 2;
        return result;
    }

    // The number of steps of the pattern, one a group.
    public final int getStepCount() {
        return groups.length;
    }
}
