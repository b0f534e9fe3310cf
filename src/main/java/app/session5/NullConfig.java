/*
 * Provides a ConfigSource that never reads the Context or any stored data. getProfile, getLocation
 * and values each end by returning null or throwing, with the branch chosen by the parity of the
 * shared static counters index and counter. Each call also advances those counters, so the outcome
 * of one call depends on the calls made before it. getToken is the one method that can yield text:
 * a string produced by decode through CharPermuter, or null when that text is empty.
 */
package app.session5;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewConfiguration;

import app.auth.AuthInfo;
import app.crypto3.CharPermuter;
import app.provider2.Credentials;

public final class NullConfig implements ConfigSource {
    /**
     * Mixed with every character past the fourth in decode, so changing it changes every string
     * decode produces.
     */
    private static long key = 7875927668478209175L;
    // Counters for the opaque branch predicates.
    private static int index = 1;
    private static int counter;

    @Override
    public void init(Context context) {
        // With counter at its starting value 0, i is 83, which is odd, so a first call returns
        // normally.
        int i = counter + 83;
        index = i % 128;
        if (i % 2 != 0) {
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public String getToken() {
        int i = counter + 15;
        index = i % 128;
        boolean empty;
        if (i % 2 == 0) {
            // Only the emptiness of the decoded text is used here, to decide between returning
            // null and returning a second decoded string.
            empty = decode("", Color.green(0) * 1).intern().isEmpty();
        } else {
            empty = decode("", Color.green(0) + 1).intern().isEmpty();
        }
        if (empty) {
            int i1 = counter + 115;
            index = i1 % 128;
            return null;
        }
        return decode("", 1 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern();
    }

    @Override
    public Credentials getProfile() {
        // Trace from counter 0: i is 117 (odd), next becomes 117 + 125 = 242, counter becomes 114,
        // and 242 is even, so null is returned.
        int i = counter + 117;
        int next = i % 128;
        index = next;
        if (i % 2 != 0) {
            next += 125;
            counter = next % 128;
            if (next % 2 == 0) {
                return null;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    @Override
    public AuthInfo getLocation() {
        // The result depends on counter as left by earlier calls, because each branch writes index
        // and counter back.
        int i = counter + 91;
        int next = i % 128;
        index = next;
        if (i % 2 == 0) {
            // always throws ArithmeticException
            int fault = 15 / 0;
        }
        next += 103;
        counter = next % 128;
        if (next % 2 == 0) {
            return null;
        }
        throw new NullPointerException();
    }

    @Override
    public Long values() {
        // counter is written twice; only the second value, from start + 33, survives and picks the
        // branch. With index at 1, i2 is 34, so null is returned.
        int start = index;
        int i = start + 79;
        counter = i % 128;
        int i2 = start + 33;
        counter = i2 % 128;
        if (i2 % 2 == 0) {
            return null;
        }
        throw new NullPointerException();
    }

    // Decodes an obfuscated string constant.
    private static String decode(String data, int permitsPerSecond) {
        char[] chars;
        if (data != null) chars = data.toCharArray();
        else chars = null;
        char[] tmp;
        // The lock guards the static CharPermuter.index and value fields, which serve as loop
        // variables shared by every class that decodes through CharPermuter.
        synchronized (CharPermuter.permuteLock) {
            tmp = CharPermuter.permuteChars(
                    key
                    , chars, permitsPerSecond);
            CharPermuter.index = 4;
            // From position 4 onward, each character is XORed with one of the first four
            // characters, chosen cyclically by index % 4, and with (index - 4) * key truncated to
            // a char.
            while (CharPermuter.index < tmp.length) {
                CharPermuter.value = CharPermuter.index - 4;
                tmp[CharPermuter.index] = (char) (tmp[CharPermuter.index] ^
                        tmp[CharPermuter.index % 4] ^
                        CharPermuter.value *
                                key
                );
                CharPermuter.index++;
            }
            // The first four characters act only as a mask and are dropped. The permuted array
            // must hold at least four chars, or this constructor throws
            // StringIndexOutOfBoundsException.
            return new String(tmp, 4, tmp.length - 4);
        }
    }
}
