/*
 * Serves the token and the long value from DeviceIds lookups against the held Context, keyed by
 * strings that decode produces. Each lookup first calls DeviceIds.initialize and then getValue
 * with a decoded key. getProfile and getLocation never consult DeviceIds; they only advance the
 * static index and counter fields and then return null or throw by parity. decode follows the same
 * CharPermuter scheme as NullConfig's, but with this class's own key.
 */
package app.session5;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.auth.AuthInfo;
import app.core.DeviceIds;
import app.crypto3.CharPermuter;
import app.provider2.Credentials;

public final class SettingsReader implements ConfigSource {

    /**
     * Kept from construction and used for every DeviceIds lookup; the Context passed to init is
     * ignored.
     */
    private final Context context;

    public SettingsReader(Context context) {
        this.context = context;
    }

    @Override
    public void init(Context context) {
        int i = counter + 9;
        index = i % 128;
        if (i % 2 != 0) {
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public String getToken() {
        int i = counter + 33;
        index = i % 128;
        String value;
        if (i % 2 == 0) {
            // Both branches make the same two calls and differ only in the argument used to decode
            // the key.
            DeviceIds.initialize();
            value = DeviceIds.getValue(context,
                    decode("", (ViewConfiguration.getTouchSlop() >>> 91) + 0).intern());
        } else {
            DeviceIds.initialize();
            value = DeviceIds.getValue(context,
                    decode("", 1 - (ViewConfiguration.getTouchSlop() >> 8)).intern());
        }
        // A null or empty lookup result counts as missing and goes to the parity branch below.
        if (value != null && !value.isEmpty()) {
            int i3 = index + 7;
            counter = i3 % 128;
            return value;
        }
        // A missing token gives null when counter + 119 is odd and a NullPointerException
        // otherwise.
        int i3 = counter + 119;
        index = i3 % 128;
        if (i3 % 2 != 0) {
            return null;
        }
        throw new NullPointerException();
    }

    @Override
    public Credentials getProfile() {
        // Only the second write to counter, from start + 25, decides the outcome; with index at 1,
        // i2 is 26 and null is returned.
        int start = index;
        int i = start + 101;
        counter = i % 128;
        int i2 = start + 25;
        counter = i2 % 128;
        if (i2 % 2 == 0) {
            return null;
        }
        throw new NullPointerException();
    }

    @Override
    public AuthInfo getLocation() {
        int i = counter + 111;
        index = i % 128;
        // index is updated just above, so counter ends as (counter + 111) % 128 + 83, reduced mod
        // 128.
        int i3 = index + 83;
        counter = i3 % 128;
        return null;
    }

    @Override
    public Long values() {
        int i = counter + 47;
        index = i % 128;
        DeviceIds.initialize();
        // A null result skips parsing and returns null without touching the counters again.
        String value = DeviceIds.getValue(context, decode("", 1 - KeyEvent.getDeadChar(0, 0)).intern());
        if (value != null) {
            // A non-numeric or empty value makes Long.parseLong throw NumberFormatException, which
            // propagates to the caller.
            Long l = Long.parseLong(value);
            int i2 = counter + 101;
            index = i2 % 128;
            return l;
        }
        return null;
    }

    // Counters for the opaque branch predicates.
    private static int index = 1;
    private static int counter;
    private static long key = -5792802971829225335L;

    // Decodes an obfuscated string constant.
    private static String decode(String data, int permitsPerSecond) {
        char[] chars;
        if (data != null) chars = data.toCharArray();
        else chars = null;
        char[] tmp;
        synchronized (CharPermuter.permuteLock) {
            tmp = CharPermuter.permuteChars(key, chars, permitsPerSecond);
            CharPermuter.index = 4;
            while (CharPermuter.index < tmp.length) {
                CharPermuter.value = CharPermuter.index - 4;
                // XORs each char from the fifth onward with one of the first four chars, chosen by
                // index % 4, and with (index - 4) * key; the four mask chars are then dropped.
                tmp[CharPermuter.index] = (char) (tmp[CharPermuter.index] ^ tmp[CharPermuter.index % 4] ^ CharPermuter.value * key);
                CharPermuter.index++;
            }
            return new String(tmp, 4, tmp.length - 4);
        }
    }
}
