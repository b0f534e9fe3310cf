/*
 * Reads four boolean flags, a ConfigSource and an integer from a Request and passes them to
 * ConfigState in that order. Each key name is built by decryptString from a base number, and some
 * bases are shifted by Android constants or the sign of a clock reading. The flags default to
 * false and the integer to -1 when the request lacks them. An ApiException raised during any read
 * becomes a DecodeException.
 */
package app.config;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.component.ConfigState;
import app.core.ExecutionGuard;
import app.crypto3.ValueState;
import u2.error.ApiException;
import u2.error.Request;
import app.expiry.DecodeException;
import screen.state.ConfigSource;

public final class SettingsReader {
    private static int flowStateM;
    private static int flowStateN = 1;
    /**
     * The XOR mask applied to every char; only its low 16 bits survive the cast to char.
     */
    private static long seed = 5385012484205361649L;

    /**
     * Char i of the result is source[i] XOR (intValue2 * i) XOR seed. The position counter lives
     * in ValueState, so each call holds ValueState.lock for the whole pass.
     */
    private static String decryptString(String str, int intValue2) {
        char[] source = (char[]) (str != null ? str.toCharArray() : str);
        synchronized (ValueState.lock) {
            ValueState.limit = intValue2;
            char[] result = new char[source.length];
            ValueState.count = 0;

            while (true) {
                int index = ValueState.count;
                if (index >= source.length) {
                    return new String(result);
                }
                result[index] = (char) (int) (source[index] ^ ValueState.limit * index ^ seed);
                ValueState.count++;
            }

        }
    }

    public static ConfigState readSettings(Request request) throws DecodeException {
        int zero;
        ConfigState configState;
        try {

            ExecutionGuard.check();
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            // Only the sign of the zoom timeout is used, as -1, 0 or 1. For a positive timeout the
            // base becomes 7577.
            String key = decryptString("", (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 7576).intern();
            Boolean bool = Boolean.FALSE;
            boolean z = request.getBoolean(key, bool);
            boolean aboolean = request.getBoolean(decryptString("", ExpandableListView.getPackedPositionChild(0L) + 15350).intern(), bool);
            long nanos = SystemClock.elapsedRealtimeNanos();
            // As with the zoom timeout, only the sign of the elapsed-time reading shifts the base
            // 22432.
            boolean z2 = request.getBoolean(decryptString("", (nanos < 0L ? -1 : nanos == 0L ? 0 : 1) + 22432).intern(), bool);
            boolean z3 = request.getBoolean(decryptString("", (ViewConfiguration.getLongPressTimeout() >> 16) + 26903).intern(), bool);
            // Holds the false value that the parity test below compares against.
            zero = 0;
            ConfigSource configSource = ConfigSource.fromValue(request.getString(decryptString("", View.resolveSizeAndState(0, 0, 0) + 58043).intern()));
            int intValue = request.getInteger(decryptString("", 19206 - MotionEvent.axisFromString("")).intern(), -1).intValue();
            // The constructor receives the values in the order they were read; a missing integer
            // arrives as -1.
            configState = new ConfigState(z, aboolean, z2, z3, configSource, intValue);
        } catch (ApiException e) {
            throw new DecodeException(decryptString("", 26479 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern() + e.getMessage());
        }
        // The counter update here decides whether the built ConfigState is returned.
        int i2 = flowStateM + 87;
        flowStateN = i2 % 128;
        if ((i2 % 2 == 0 ? 1 : zero) != 1) {
            return configState;
        }
        throw null;
    }
}
