/*
 * Loads configuration from an app raw resource once, at construction, and serves fields of it
 * through the ConfigSource getters. The constructor finds the resource by a decoded name and type,
 * reads the whole stream as UTF-8 text and parses it into a Request. getProfile and getLocation
 * each read one nested object and build Credentials or AuthInfo from its string fields, and values
 * reads one long. Failures to load or read call ExecutionGuard.isBlocked and lead to null. The
 * static index and counter fields are advanced on many paths, and some branches also depend on
 * their parity.
 */
package app.session5;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import app.core.ExecutionGuard;
import app.crypto3.FlagState;
import app.crypto3.ValueState;
import u2.error.ApiException;
import u2.error.Request;
import app.provider2.Credentials;
import app.auth.AuthInfo;

public final class ResourceConfig implements ConfigSource {
    /**
     * Stays null when the resource is missing or fails to parse; every getter checks this before
     * reading.
     */
    private final Request store;
    // Counters for the opaque branch predicates.
    private static int index = 1;
    private static int counter;
    private static long key = 5645234795342701723L;
    /**
     * Source table for decodeArray; each call copies a slice of it described by start and length.
     */
    private static char[] data = new char[]{};

    public ResourceConfig(Context context) {
        BufferedReader br = null;
        Request store = null;
        try {
            // The decoded text, once processed, becomes the resource name passed to getIdentifier.
            String v = fr.welvivik.sdk.c0.b.a(decodeXor("", 35491 - (KeyEvent.getMaxKeyCode() >> 16)).intern());
            // getIdentifier returns 0 when nothing matches, and openRawResource(0) then throws
            // Resources.NotFoundException, which the first catch handles.
            int id = context.getResources().getIdentifier(v,
                    decodeXor("", View.MeasureSpec.getMode(0) + 3709).intern(), context.getPackageName());
            br = new BufferedReader(
                    new InputStreamReader(
                            context.getResources().openRawResource(id),
                            StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Reads one char at a time until read returns -1 at end of stream, so the whole file
            // is held in memory before parsing.
            for (int ch; (ch = br.read()) != -1; ) sb.append((char) ch);

            store = new Request(sb.toString());
        } catch (IOException | Resources.NotFoundException e) {
            ExecutionGuard.isBlocked();
        } catch (ApiException e) {
            ExecutionGuard.isBlocked();
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException e) {
            }
        }

        // Assigned once, after the finally block closes the reader, so the final field gets its
        // value on every path that does not throw.
        this.store = store;
    }

    @Override
    public void init(Context context) {
        // With index at 1, i is 46, which is even, so a first call returns.
        int i = index + 45;
        counter = i % 128;
        if (i % 2 == 0) {
            return;
        }
        // always throws ArithmeticException
        int fault = 62 / 0;
    }

    @Override
    public final String getToken() {
        // Only moves the counters; the result is always null, so no token comes from the resource.
        int i = counter + 15;
        index = i % 128;
        int i3 = index + 61;
        counter = i3 % 128;
        return null;
    }

    @Override
    public Credentials getProfile() {
        int start = index;
        int i = start + 123;
        counter = i % 128;
        if (i % 2 != 0) {
            // always throws ArithmeticException
            int fault = 27 / 0;
        }
        // A missing store returns null or throws depending on the parity of index + 41, before any
        // lookup.
        if (store == null) {
            start += 41;
            counter = start % 128;
            if (start % 2 == 0) {
                return null;
            }
            throw new NullPointerException();
        }
        // The nested object holds the four fields; a missing object falls through to the isBlocked
        // path below.
        Request section = store.getObject(decodeXor("", 39883 - TextUtils.indexOf("", "", 0, 0)).intern());
        if (section != null) {
            try {
                String firstValue = section.getString(decodeArray("", new int[]{}, false).intern());
                String secondValue = section.getString(decodeXor("", AndroidCharacter.getMirror('0') + 11815).intern());
                String thirdValue = section.getString(decodeXor("", 42101 - (ViewConfiguration.getEdgeSlop() >> 16)).intern());
                String fourthValue = section.getString(decodeXor("", View.combineMeasuredStates(0, 0) + 21139).intern());
                // Arguments go in the order the four keys were read; any missing key raises
                // ApiException and the method returns null.
                return new Credentials(firstValue, secondValue, thirdValue, fourthValue);
            } catch (ApiException ignored) {
                ExecutionGuard.isBlocked();
                return null;
            }
        }
        // Reached only when the section is absent, so isBlocked runs before null is returned.
        int i2 = index + 39;
        counter = i2 % 128;
        if (i2 % 2 != 0) {
            ExecutionGuard.isBlocked();
            // always throws ArithmeticException
            int fault = 19 / 0;
            return null;
        }
        ExecutionGuard.isBlocked();
        return null;
    }

    @Override
    public AuthInfo getLocation() {
        Request s = store;
        if (s == null) {
            int i = index + 41;
            counter = i % 128;
            return null;
        }

        // Same pattern as getProfile, but with three string fields feeding AuthInfo.
        Request section = s.getObject(decodeXor("", 30773 - Color.argb(0, 0, 0, 0)).intern());
        if (section != null) {
            try {
                String firstValue = section.getString(decodeXor("", TextUtils.indexOf("", '0', 0, 0) + 11864).intern());
                String secondValue = section.getString(decodeXor("", 42101 - View.combineMeasuredStates(0, 0)).intern());
                // The degrees value only feeds a sign test that adjusts the factor used to decode
                // the third key.
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                String thirdValue = section.getString(decodeXor("",
                        (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 23).intern());
                return new AuthInfo(firstValue, secondValue, thirdValue);
            } catch (ApiException ignored) {
                ExecutionGuard.isBlocked();
                return null;
            }
        }
        int i = counter + 1;
        index = i % 128;
        ExecutionGuard.isBlocked();
        return null;
    }

    @Override
    public Long values() {
        Request s = store;
        if (s == null) {
            int i = index + 99;
            counter = i % 128;
            return null;
        }
        Long value;
        try {
            // A lookup failure returns null rather than letting ApiException escape.
            value = s.getLong(decodeXor("", 11863 - Color.argb(0, 0, 0, 0)).intern());
        } catch (ApiException ignored) {
            ExecutionGuard.isBlocked();
            return null;
        }
        // The value is returned when counter + 27 is odd; for example, counter 0 gives 27.
        int i = counter + 27;
        index = i % 128;
        if (i % 2 != 0) {
            return value;
        }
        // always throws ArithmeticException
        int fault = 84 / 0;
        return value;
    }

    // Decodes an obfuscated string constant from the shared character table.
    private static String decodeArray(String data, int[] permutations, boolean verify) {
        byte[] indices;
        try {
            // An unknown charset name raises UnsupportedEncodingException, which sneakyThrow
            // rethrows without wrapping.
            if (data != null) indices = data.getBytes("");
            else indices = null;
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
        synchronized (FlagState.flagLock) {
            // permutations must hold at least four entries, and start + length must fit within the
            // data table.
            int start = permutations[0];
            int length = permutations[1];
            int offset = permutations[2];
            int shift = permutations[3];
            char[] tmp = new char[length];
            System.arraycopy(ResourceConfig.data, start, tmp, 0, length);
            if (indices != null) {
                char[] tmp2 = new char[length];
                FlagState.flag = 0;
                char previous = '\0';
                while (FlagState.flag < length) {
                    // Undoes a running difference: each output char is the stored char doubled,
                    // plus the flag bit, minus the previous output char.
                    if (indices[FlagState.flag] == 1) {
                        tmp2[FlagState.flag] = (char) ((tmp[FlagState.flag] << 1) + 1 - previous);
                    } else {
                        tmp2[FlagState.flag] = (char) ((tmp[FlagState.flag] << 1) - previous);
                    }
                    previous = tmp2[FlagState.flag];
                    FlagState.flag++;
                }
                tmp = tmp2;
            }
            // Rotates left by shift; for "abcde" with shift 2, the suffix "cde" moves to the
            // front, giving "cdeab".
            if (shift > 0) {
                char[] tmp2 = new char[length];
                System.arraycopy(tmp, 0, tmp2, 0, length);
                System.arraycopy(tmp2, 0, tmp, length - shift, shift);
                System.arraycopy(tmp2, shift, tmp, 0, length - shift);
            }
            // When verify is true, the char order is reversed after the rotation.
            if (verify) {
                char[] tmp2 = new char[length];
                FlagState.flag = 0;
                while (FlagState.flag < length) {
                    tmp2[FlagState.flag] = tmp[length - FlagState.flag - 1];
                    FlagState.flag++;
                }
                tmp = tmp2;
            }
            // Subtracts offset from every char as the last step, so this runs after the reversal
            // and rotation.
            if (offset > 0) {
                FlagState.flag = 0;
                while (FlagState.flag < length) {
                    tmp[FlagState.flag] -= offset;
                    FlagState.flag++;
                }
            }

            return new String(tmp);
        }
    }

    // Decodes an obfuscated string constant.
    private static String decodeXor(String data, int factor) {
        char[] indices;
        if (data != null) indices = data.toCharArray();
        else indices = null;
        // The lock serialises use of the static ValueState.limit and count fields, which act as
        // this loop's state.
        synchronized (ValueState.lock) {
            ValueState.limit = factor;
            char[] tmp = new char[indices.length];
            ValueState.count = 0;
            while (ValueState.count < indices.length) {
                int i = ValueState.count;
                // Multiplication binds tighter than XOR, so char i is mixed with factor * i and
                // the low 16 bits of key. At i = 0 the factor term is 0, so only key applies. data
                // must be non-null, or indices.length throws NullPointerException.
                tmp[i] = (char) (indices[i] ^ ValueState.limit * i ^ key);
                ValueState.count++;
            }
            return new String(tmp);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original checked exception propagates
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(e) and
        // ends that path for the compiler.
        throw (T) thrown;
    }
}
