/*
 * Wraps a map from Level2 keys to AbstractSession values, hands that map to AppRegistry.register
 * on construction, and compares two wrappers by content. The public constructor keeps the caller's
 * map itself rather than a copy, so later changes by the caller show through getEntries and
 * sameAs. The package-private constructor makes a disabled wrapper with an empty map. The static
 * sizeGuard and lastGuard2 are shared by every instance and advanced on each call.
 */
package app.component;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.policy.AbstractSession;
import app.policy.AppRegistry;
import app.policy.Level2;

public final class SettingsMap extends ValidatedBase<SettingsMap> {
    private static int sizeGuard;
    private static int lastGuard2 = 1;
    private final HashMap<Level2, AbstractSession> entries;

    public SettingsMap(Context context, HashMap<Level2, AbstractSession> hashMap) {
        super(true);
        this.entries = hashMap;
        new AppRegistry();
        AppRegistry.register(context, hashMap);
    }

    final HashMap<Level2, AbstractSession> getEntries() {
        int guard = lastGuard2;
        // ((g | b) << 1) - (g ^ b) equals g + b, so this is lastGuard2 + 73. For example, the
        // starting value 1 gives 74, and 74 modulo 128 is 74.
        int next = ((guard | 0x49) << 1) - (guard ^ 0x49);
        sizeGuard = next % 128;
        HashMap<Level2, AbstractSession> result;
        if ((next % 2 != 0 ? 41 : 92) != 92) {
            result = this.entries;
            int fault = 42 / 0;
        } else {
            result = this.entries;
        }
        return result;
    }

    /**
     * Returns true only when both maps have the same size, the same keys, and equal values for
     * each key. For example, {a→s} against {a→s} is true, and {a→s} against {b→s} is false at the
     * key check.
     */
    public final boolean sameAs(SettingsMap settingsMap) {
        int next = sizeGuard + 117;
        lastGuard2 = next % 128;
        int parity = next % 2;
        int size = this.entries.size();
        int otherSize = settingsMap.entries.size();
        if ((size != otherSize ? 1 : 0) != 1) {
            // a copy, so the comparison leaves this map untouched
            Set<Level2> keySet = new HashSet<>(this.entries.keySet());
            // Removing the other map's keys from the copy leaves exactly the keys this map has and
            // the other lacks.
            Iterator<Level2> it = settingsMap.entries.keySet().iterator();
            int keyStep = lastGuard2 + 57;
            sizeGuard = keyStep % 128;
            int keyParity = keyStep % 2;
            while (it.hasNext()) {
                int guard = sizeGuard;
                // (g & 3) + (g | 3) equals g + 3.
                int step = (guard & 3) + (guard | 3);
                lastGuard2 = step % 128;
                int stepParity = step % 2;
                keySet.remove(it.next());
            }
            // An empty leftover set together with equal sizes means both maps hold the same keys,
            // so only the values remain to compare.
            if ((keySet.size() != 0 ? 4 : 28) != 4) {
                Iterator<Map.Entry<Level2, AbstractSession>> it2 = this.entries.entrySet().iterator();
                while ((it2.hasNext() ? 1 : 0) != 0) {
                    int guard = sizeGuard;
                    int step = ((guard | 0x6d) << 1) - (guard ^ 0x6d);
                    lastGuard2 = step % 128;
                    int stepParity = step % 2;
                    Map.Entry<Level2, AbstractSession> next2 = it2.next();
                    AbstractSession abstractSession = settingsMap.entries.get(next2.getKey());
                    // get returns null for a key mapped to null as well as for an absent key.
                    // Because the key sets already match, a null here means the other map stores
                    // null, and the method returns false even if this map also holds null there.
                    if ((abstractSession == null ? 52 : 24) != 24) {
                        int missingGuard = sizeGuard;
                        int missingStep = ((missingGuard | 3) << 1) - (missingGuard ^ 3);
                        lastGuard2 = missingStep % 128;
                        boolean result = false;
                        int closingStep = (missingGuard ^ 0x55) + ((missingGuard & 0x55) << 1);
                        lastGuard2 = closingStep % 128;
                        int closingParity = closingStep % 2;
                        return result;
                    }
                    // Values are compared with this map's value.equals, so equality follows
                    // AbstractSession's own equals.
                    if ((!next2.getValue().equals(abstractSession) ? 58 : 70) != 58) {
                        continue;
                    }
                    int mismatchStep = lastGuard2 + 85;
                    int mismatchState = mismatchStep % 128;
                    sizeGuard = mismatchState;
                    int mismatchParity = mismatchStep % 2;
                    int closingStep = (mismatchState & 0x49) + (mismatchState | 0x49);
                    lastGuard2 = closingStep % 128;
                    int closingParity = closingStep % 2;
                    return false;
                }
                return true;
            }
            // This is reached when this map holds a key the other lacks.
            int leftoverStep = sizeGuard + 35;
            lastGuard2 = leftoverStep % 128;
            if ((leftoverStep % 2 != 0 ? 0 : 1) != 0) {
                int fault = 88 / 0;
                return false;
            }
        }
        return false;
    }

    SettingsMap() {
        super(false);
        this.entries = new HashMap<>(0);
    }
}
