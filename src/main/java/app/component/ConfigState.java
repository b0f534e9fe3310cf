/*
 * Holds four boolean flags, a ConfigSource and a version, and exposes parts of them as read-only
 * setting values and checks. Most readers first pass a decoded name to requireEnabled from
 * ValidatedBase; the loaders declare ValueDecodeException. getFlag and getStatus turn that
 * exception into a false or null value, and isAllowed falls back to a lookup through Hasher.
 * decode rebuilds every such name from slices of the shared charTable while holding
 * FlagState.lock.
 */
package app.component;

import android.content.Context;
import android.content.pm.PackageManager;

import app.core.ExecutionGuard;
import app.core.Hasher;
import app.crypto3.FlagState;
import u2.error.BundleArray;
import app.expiry.DecodeException;
import app.expiry.ValueDecodeException;
import app.policy.AppRegistry;
import screen.state.ConfigSource;
import screen.state.ScreenStateRegistry;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class ConfigState extends ValidatedBase<ConfigState> {

    // Rolling counters; their parity selects between code paths.
    private static int sequence;
    private static int sequenceBase = 1;
    /**
     * Shared source that every decode call slices using the offset and length taken from params.
     */
    private static char[] charTable = {};

    /**
     * enabledA backs loadFlag and isAllowed, enabledB backs loadFlagB and getFlag; enabledC and
     * enabledD are only read by sameAs.
     */
    private boolean enabledA;
    private boolean enabledB;
    private boolean enabledC;
    private boolean enabledD;
    private ConfigSource source;
    private int version;
    /**
     * Per-instance client used only by clearComponents.
     */
    private final AppRegistry sdkClient = new AppRegistry();

    /**
     * Guards enabledA with requireEnabled; the counter's parity only decides whether decode
     * reverses the name.
     */
    private boolean loadFlag() throws ValueDecodeException {
        sequenceBase = (sequence + 51) % 128;
        requireEnabled((sequenceBase % 2 == 0
                ? decode("", new int[] {}, true)
                : decode("", new int[] {}, false)).intern());
        return enabledA;
    }

    private boolean loadFlagB() throws ValueDecodeException {
        sequence = (sequenceBase + 3) % 128;
        requireEnabled(decode("", new int[] {}, false).intern());
        return enabledB;
    }

    /**
     * Returns the entries AppRegistry holds, not a map kept by this object.
     */
    private Map<fr.welvivik.sdk.authentication.AuthenticationType, fr.welvivik.sdk.authentication.CardInfo> loadMap() throws ValueDecodeException {
        sequence = (sequenceBase + 117) % 128;
        requireEnabled((sequence % 2 == 0
                ? decode("", new int[] {}, false)
                : decode("", new int[] {}, true)).intern());
        return AppRegistry.getEntries();
    }

    ConfigState() {
        // Passes false to ValidatedBase, unlike the full constructor, and leaves Java defaults:
        // all flags false, source null, version 0.
        super(false);
    }

    public ConfigState(
            final boolean enabledA,
            final boolean enabledB,
            final boolean enabledC,
            final boolean enabledD,
            final ConfigSource source,
            final int version) {
        super(true);
        this.enabledA = enabledA;
        this.enabledB = enabledB;
        this.enabledC = enabledC;
        this.enabledD = enabledD;
        this.source = source;
        new ScreenStateRegistry();
        // Building a state with a source therefore also hands that source to the registry's static
        // selectChecker.
        ScreenStateRegistry.selectChecker(source);
        this.version = version;
    }

    // Rebuilds a string from a slice of charTable: optional bit unfolding,
    // rotation, reversal and a constant shift.
    private static String decode(final String encoded, final int[] params, final boolean reverse) {
        final byte[] bits;
        try {
            // The checked UnsupportedEncodingException from getBytes is rethrown unchecked through
            // sneakyThrow.
            bits = encoded != null ? encoded.getBytes("") : null;
        } catch (final UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
        synchronized (FlagState.lock) {
            // params must hold at least four ints in the order offset, length, shift, rotation;
            // fewer throws ArrayIndexOutOfBoundsException.
            final int offset = params[0];
            final int length = params[1];
            final int shift = params[2];
            final int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(charTable, offset, chars, 0, length);
            // Each output char is twice the table char, plus one when its bit is 1, minus the
            // previous output char. Example: 65 with bit 1 and previous 0 gives 131; then 66 with
            // bit 0 gives 132 - 131 = 1. bits must be at least length long.
            if (bits != null) {
                final char[] unfolded = new char[length];
                FlagState.cursor = 0;
                char previous = '\0';
                while (FlagState.cursor < length) {
                    final int pos = FlagState.cursor;
                    if (bits[pos] == 1) {
                        unfolded[pos] = (char) ((chars[pos] << 1) + 1 - previous);
                    } else {
                        unfolded[pos] = (char) ((chars[pos] << 1) - previous);
                    }
                    previous = unfolded[pos];
                    FlagState.cursor = pos + 1;
                }
                chars = unfolded;
            }
            // Left rotation. Example: length 5, rotation 2 gives split 3, so "abcde" becomes
            // "cdeab".
            if (rotation > 0) {
                final char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                final int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            // Runs after the rotation; swapping the two steps would produce a different string.
            if (reverse) {
                final char[] reversed = new char[length];
                FlagState.cursor = 0;
                while (FlagState.cursor < length) {
                    final int pos = FlagState.cursor;
                    reversed[pos] = chars[length - pos - 1];
                    FlagState.cursor = pos + 1;
                }
                chars = reversed;
            }
            if (shift > 0) {
                FlagState.cursor = 0;
                while (FlagState.cursor < length) {
                    final int pos = FlagState.cursor;
                    // char arithmetic wraps modulo 65536, so a shift larger than a char's value
                    // wraps rather than failing.
                    chars[pos] -= shift;
                    FlagState.cursor = pos + 1;
                }
            }
            return new String(chars);
        }
    }

    /**
     * Wraps enabledB as a read-only value; if loadFlagB throws ValueDecodeException, the value is
     * false.
     */
    public final fr.welvivik.sdk.settings.SettingValue<Boolean> getFlag() {
        sequence = (sequenceBase + 45) % 128;
        final boolean even = sequence % 2 == 0;
        boolean flag = false;
        try {
            if (even) {
                flag = loadFlagB();
            } else {
                loadFlagB();
                throw null;
            }
        } catch (final ValueDecodeException e) {
            // the flag stays false when it cannot be read
        }
        return new fr.welvivik.sdk.settings.SettingValue<>(
                flag,
                fr.welvivik.sdk.settings.SettingAccess.ReadOnly);
    }

    /**
     * When loadFlag fails, reads a value through Hasher.lookup with a decoded key instead.
     * Boolean.parseBoolean yields true only for "true" in any case, so null or other text gives
     * false; NameNotFoundException also gives false.
     */
    public final boolean isAllowed(final Context context) {
        sequence = (sequenceBase + 25) % 128;
        boolean result = false;
        try {
            result = loadFlag();
        } catch (final ValueDecodeException e) {
            ExecutionGuard.check();
            try {
                final String r = Hasher.lookup(context, decode("", new int[] {}, false).intern());
                return Boolean.parseBoolean(r);
            } catch (final PackageManager.NameNotFoundException e2) {
                ExecutionGuard.check();
                return result;
            }
        }
        sequence = (sequenceBase + 57) % 128;
        return result;
    }

    /**
     * The wrapped map is null when loadMap throws ValueDecodeException.
     */
    public final fr.welvivik.sdk.settings.SettingValue<Map<fr.welvivik.sdk.authentication.AuthenticationType, fr.welvivik.sdk.authentication.CardInfo>> getStatus() {
        sequenceBase = (sequence + 11) % 128;
        Map<fr.welvivik.sdk.authentication.AuthenticationType, fr.welvivik.sdk.authentication.CardInfo> ru = null;
        try {
            ru = loadMap();
            sequenceBase = (sequence + 65) % 128;
        } catch (final ValueDecodeException e) {
            // the status stays empty when it cannot be read
        }
        final fr.welvivik.sdk.settings.SettingValue<Map<fr.welvivik.sdk.authentication.AuthenticationType, fr.welvivik.sdk.authentication.CardInfo>> status =
                new fr.welvivik.sdk.settings.SettingValue<>(
                        ru,
                        fr.welvivik.sdk.settings.SettingAccess.ReadOnly);
        sequenceBase = (sequence + 7) % 128;
        if (sequenceBase % 2 != 0) {
            return status;
        }
        throw null;
    }

    /**
     * Unlike the getters, this method does not catch; a failure of its requireEnabled guard
     * reaches the caller as the declared DecodeException.
     */
    final boolean checkStatus(final BundleArray bundleArray) throws DecodeException {
        sequence = (sequenceBase + 85) % 128;
        requireEnabled(decode("", new int[] {}, false).intern());
        final boolean supported = AppRegistry.supports(bundleArray);
        sequenceBase = (sequence + 55) % 128;
        if (sequenceBase % 2 != 0) {
            return supported;
        }
        throw null;
    }

    /**
     * Clears through this instance's own AppRegistry rather than a static call.
     */
    final void clearComponents(final Context context) {
        sequenceBase = (sequence + 79) % 128;
        if (sequenceBase % 2 != 0) {
            ExecutionGuard.check();
            sdkClient.clear(context);
            sequenceBase = (sequence + 93) % 128;
            return;
        }
        ExecutionGuard.check();
        sdkClient.clear(context);
        throw null;
    }

    /**
     *
     * @return true if the given state has the same flags and source
     */
    public final boolean sameAs(final ConfigState aKey) {
        sequence = (sequenceBase + 117) % 128;
        boolean same = false;
        if (enabledA == aKey.enabledA && enabledB == aKey.enabledB && enabledC == aKey.enabledC) {
            sequence = (sequenceBase + 75) % 128;
            if (enabledD == aKey.enabledD) {
                sequenceBase = (sequence + 45) % 128;
                same = true;
            }
        }
        // source is compared by reference and version is ignored, so states that differ only in
        // version count as the same; a null argument throws NullPointerException.
        return same && (source == aKey.source);
    }

    /**
     * Static, so it refreshes AppRegistry regardless of any instance's flags.
     */
    static void raise() {
        sequence = (sequenceBase + 99) % 128;
        if (sequence % 2 == 0) {
            ExecutionGuard.check();
            AppRegistry.refresh();
            sequence = (sequenceBase + 79) % 128;
            if (sequence % 2 == 0) {
                return;
            }
            throw null;
        }
        ExecutionGuard.check();
        AppRegistry.refresh();
        throw null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
