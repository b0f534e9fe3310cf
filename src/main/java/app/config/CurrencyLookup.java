/*
 * Reads a currency code from a Request and turns it into a CurrencyInfo wrapping
 * java.util.Currency, turning every read or lookup failure into a DecodeException. The key name
 * and the error messages are built at run time by decryptString, whose loop position lives in the
 * shared CharState fields and is guarded by CharState.lock. lookupCurrency runs
 * ExecutionGuard.check before reading the request and advances two static counters on each call.
 */
package app.config;

import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Currency;

import app.component.CurrencyInfo;
import app.core.ExecutionGuard;
import app.crypto3.CharState;
import u2.error.ApiException;
import u2.error.Request;
import app.expiry.DecodeException;

public final class CurrencyLookup {

    private static int flowStateK;
    private static long keyLong;
    private static char keyChar = '\u6d5a';
    private static int state;

    private static int flowStateL = 1;

    public CurrencyLookup() {
    }

    /**
     * Each output char is the input char XORed with the current mixer slot and the static keyLong,
     * state and keyChar. The seeds are cloned so the caller's arrays are not changed, and
     * charValue1 and intValue1 adjust slots 0 and 2 before the loop starts.
     */
    private static String decryptString(int intValue1, String str, char charValue1, String str2, String str3) {
        char[] carrySeed = (char[]) (str3 != null ? str3.toCharArray() : str3);
        char[] mixerSeed = (char[]) (str2 != null ? str2.toCharArray() : str2);
        char[] data = (char[]) (str != null ? str.toCharArray() : str);
        // The loop index is stored in CharState.index rather than a local, so the whole pass must
        // hold CharState.lock or two concurrent calls would corrupt each other's position.
        synchronized (CharState.lock) {
            char[] mixer = (char[]) mixerSeed.clone();
            char[] carry = (char[]) carrySeed.clone();
            mixer[0] = (char) (charValue1 ^ mixer[0]);
            carry[2] += (char) intValue1;
            int length = data.length;
            char[] result = new char[length];
            CharState.index = 0;
            while (true) {
                int index = CharState.index;
                if (index >= length) {
                    return new String(result);
                }
                int carryIndex = (index + 2) % 4;
                int slot = (index + 3) % 4;
                // This is a multiply-with-carry step over four slots chosen by index mod 4: the
                // new mixer value is (mixer * 32718 + carry) mod 65535, and the new carry is the
                // quotient of the same sum.
                char next = CharState.buffer = (char) ((mixer[index % 4] * 32718 + carry[carryIndex]) % 65535);
                carry[slot] = (char) ((mixer[slot] * 32718 + carry[carryIndex]) / 65535);
                mixer[slot] = next;
                int position = CharState.index;
                result[position] = (char) (int) (data[position] ^ mixer[slot] ^ keyLong ^ state ^ keyChar);
                CharState.index = position + 1;
            }
        }

    }

    public static CurrencyInfo lookupCurrency(Request request) throws DecodeException {
        // Counter bookkeeping only; parity is never read.
        int i2 = flowStateK + 13;
        flowStateL = i2 % 128;
        int parity = i2 % 2;
        try {

            ExecutionGuard.check();
            // For these zero arguments the two Android calls return fixed values, so the key
            // passed to getString does not depend on the device.
            String string = request.getString(decryptString(ExpandableListView.getPackedPositionType(0L), "", (char) View.getDefaultSize(0, 0), "", "").intern());
            Currency currency;
            try {
                // Currency.getInstance throws IllegalArgumentException for a string that is not an
                // ISO 4217 code. That case is rethrown as DecodeException with a generated
                // message, and the original exception is not attached.
                currency = Currency.getInstance(string);
            } catch (IllegalArgumentException unused) {
                throw new DecodeException(decryptString((ViewConfiguration.getTouchSlop() >> 8) - 1806577686, "", (char) (33094 - ExpandableListView.getPackedPositionGroup(0L)), "", "").intern());
            }
            int i3 = flowStateL + 79;
            flowStateK = i3 % 128;
            int nextParity = i3 % 2;
            return new CurrencyInfo(currency);
        } catch (ApiException e) {
            // An ApiException from reading the request is wrapped, with its message appended to a
            // generated prefix.
            throw new DecodeException(decryptString(-1198392163 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), "", (char) (Color.alpha(0) + 45838), "", "").intern() + e.getMessage());
        }
    }
}
