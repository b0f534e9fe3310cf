/*
 * Configures a BaseLoader with a name from decodeString, CachePolicy.DEFAULT and false, and
 * exposes one CallbackRegistry shared by the whole class. The static block sets xorSeed before it
 * builds the registry, and it completes before any constructor runs, so decodeString always sees
 * the seed.
 */
package app.card.records;

import android.os.Process;

import app.crypto3.ValueState;
import app.loader2.BaseLoader;
import app.loader2.CallbackRegistry;
import app.policy.CachePolicy;

public final class DefaultSettings extends BaseLoader {
    private static long xorSeed = 0;
    private static int flowState = 1;
    private static final CallbackRegistry defaultApplet;
    private static int flowCounter = 0;

    static {
        // Must run before any decodeString call, because every decoded char is XORed with xorSeed.
        initXorSeed();
        defaultApplet = new CallbackRegistry();
        int i = flowState + 61;
        flowCounter = i % 128;
        int i2 = i % 2;
    }

    public DefaultSettings() {
        // The key is 4967 plus the thread priority, offset by 20 and shifted right by 6.
        super(decodeString("", (Process.getThreadPriority(0) + 20 >> 6) + 4967).intern(), CachePolicy.DEFAULT, false);
    }

    // XORs each char with its index times the key and with the seed.
    private static String decodeString(String str, int i) {
        char[] toCharArray = (char[]) (str != null ? str.toCharArray() : str);
        // The loop state lives in static ValueState fields, so the lock keeps concurrent decodes
        // from overwriting each other's state.
        synchronized (ValueState.lock) {
            ValueState.limit = i;
            char[] cArr = new char[toCharArray.length];
            ValueState.count = 0;
            while (ValueState.count < toCharArray.length) {
                // Each char is XORed with limit * index and with the seed, then cut to 16 bits. At
                // index 0 only the seed applies. Applying the same key and seed again restores the
                // input.
                cArr[ValueState.count] = (char) ((int) ((((long) toCharArray[ValueState.count]) ^ ((long) (ValueState.limit * ValueState.count))) ^ xorSeed));
                ValueState.count++;
            }
            return new String(cArr);
        }
    }

    /**
     * Every caller gets the single registry created in the static block.
     */
    public static CallbackRegistry getDefaultApplet() {
        int i = flowCounter;
        int i2 = i + 19;
        flowState = i2 % 128;
        int i3 = i2 % 2;
        CallbackRegistry callbackRegistry = defaultApplet;
        int i4 = i + 31;
        flowState = i4 % 128;
        if (i4 % 2 != 0) {
            return callbackRegistry;
        }
        throw null;
    }

    static void initXorSeed() {
        xorSeed = -5358235950412159463L;
    }
}
