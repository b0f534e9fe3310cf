/*
 * Runs one authentication request for a stored session. start looks up the session for the token,
 * checks that its mode matches whether confirmation is required, and then hands a Connector a
 * Transformer and a listener. The Transformer builds the outgoing Request from a bundle of the
 * sessions in states. On the response it updates their state and attaches the settings store when
 * that store is enabled. Connector outcomes go to the FlowCallback, with an error mapped to
 * onDone. Both decoding helpers hold a shared lock because their loop counters live in static
 * fields of other classes.
 */
package app.auth.flow;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdController;
import u2.connect.Connector;
import u2.connect.Transformer;
import app.core.ExecutionGuard;
import app.crypto3.CharPermuter;
import app.crypto3.CharState;
import u2.error.ApiException;
import u2.error.BundleArray;
import u2.error.Request;
import app.expiry.Config;
import app.loader2.CallbackRegistry;
import app.policy.AbstractSession;
import app.policy.AppRegistry;
import app.policy.Level;
import app.policy.Level2;
import fr.welvivik.sdk.exception.ErrorCode;
import fr.welvivik.sdk.exception.SdkException;

final class AuthFlow extends BaseFlow {

    /**
     * Lookup key passed to AppRegistry.findSession in start.
     */
    private final Level2 token;

    /**
     * Selects the required session mode, CONFIRM_STATE when true and BASE_STATE when false, and is
     * also passed to bundle building and state updates.
     */
    private final boolean requireConfirm;

    /**
     * Set by start to a one-element list holding the found session; the Transformer reads it
     * later, so start must fill it before the Connector calls back.
     */
    private List<AbstractSession> states;

    AuthFlow(Context context, FlowCallback listener, Config settings, boolean requireConfirm, Level2 token) {

        super(context, listener, settings);

        this.requireConfirm = requireConfirm;
        this.token = token;

    }

    @Override
    public final void start(final CallbackRegistry registry) throws SdkException {

        ExecutionGuard.isBlocked();

        final AppRegistry appRegistry = new AppRegistry();

        final AbstractSession app = appRegistry.findSession(token);

        // A token with no matching session fails with ErrorCode.Unknown before any connection is
        // made.
        if (app == null) {
            throw new SdkException(ErrorCode.Unknown, decodeString("", android.os.Process.getThreadPriority(0) + 20 >> 6).intern());
        }

        // A confirm flow accepts only CONFIRM_STATE and any other flow accepts only BASE_STATE; a
        // mismatch throws WrongState with two message parts.
        if (this.requireConfirm) {
            if (!app.getMode().equals(Level.CONFIRM_STATE)) {
                ExecutionGuard.isBlocked();
                throw new SdkException(ErrorCode.WrongState, decodeString("", KeyEvent.normalizeMetaState(0)).intern(), decodeString("", Color.argb(0, 0, 0, 0)).intern());
            }
        } else if (!app.getMode().equals(Level.BASE_STATE)) {
            ExecutionGuard.isBlocked();
            throw new SdkException(ErrorCode.WrongState, decodeString("", -1 - ExpandableListView.getPackedPositionChild(0L)).intern(), decodeString("", Color.blue(0)).intern());
        }

        states = new ArrayList<>();

        states.add(app);

        // build runs when the Connector needs the outgoing Request; transform runs on its response
        // and returns the same controller it was given.
        final Transformer transformer = new Transformer() {
            @Override
            public final Request build() throws ApiException {

                ExecutionGuard.isBlocked();

                final AppRegistry appRegistry = new AppRegistry();

                // A new AppRegistry is made on each call, and the bundle covers every session in
                // states, which start filled with one session.
                final BundleArray bundleArray = appRegistry.buildBundle(getContext(), requireConfirm, states);

                final Request result = new Request();
                // The key char is 12156 shifted by the sign of the global action key timeout: a
                // negative timeout gives -1, zero gives 0, and a positive one gives +1, so a
                // timeout of 500 ms yields 12157.
                final int keyOffset = -935646678 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                final long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // set the appropriate bundle
                result.put(decodeBundleKey(keyOffset, "", (char) ((timeout < 0L ? -1 : timeout == 0L ? 0 : 1) + 12156), "", "").intern(), bundleArray);
                return result;
            }

            @Override
            public final AdController transform(AdController result) {

                final AppRegistry appRegistry = new AppRegistry();

                // Records result.isActive() against the sessions in states before any store is
                // attached.
                appRegistry.updateState(getSettings(), requireConfirm, states, result.isActive());

                // The store is attached only when it is enabled; the controller is returned
                // unchanged either way.
                if (getSettings().getStore().isEnabled()) {
                    getSettings().getStore().attach(getContext());
                }

                return result;
            }
        };

        final Connector.Listener connectorListener = new Connector.Listener() {
            @Override
            public final void onResult(AdController result) {
                ExecutionGuard.isBlocked();
                getListener().onResult(result);
            }

            @Override
            public final void onError() {
                // A failed connection produces no controller, so the callback is told only that
                // the flow is done.
                ExecutionGuard.isBlocked();
                getListener().onDone();
            }
        };

        Connector connector = new Connector(getContext(), connectorListener, getSettings());
        ExecutionGuard.isBlocked();
        // Passes the caller's registry through; outcomes come back through connectorListener.
        connector.connect(registry, null, transformer);
    }

    /**
     * Shared mask for decodeString, used both as permutation input and in each XOR step.
     */
    private static long key = -9158292608628965588L;

    // Decodes an obfuscated string: the first four chars are a seed, the rest are XOR-masked
    private static String decodeString(String encoded, int initVal) {
        // While holding permuteLock, each char from index 4 on is XORed with one of the first four
        // chars (index % 4) and with (index - 4) * key narrowed to a char; the first four chars
        // are then left out of the returned string.
        char[] arr = encoded == null ? null : encoded.toCharArray();
        char[] result;
        synchronized (CharPermuter.permuteLock) {
            result = CharPermuter.permuteChars(key, arr, initVal);
            // The index and offset are static fields on CharPermuter, so the whole loop must hold
            // the lock.
            CharPermuter.index = 4;
            while (CharPermuter.index < result.length) {
                CharPermuter.offset = CharPermuter.index - 4;
                result[CharPermuter.index] ^= result[CharPermuter.index % 4] ^ (CharPermuter.offset * key);
                CharPermuter.index++;
            }
        }
        String res = new String(result, 4, result.length - 4);
        return res;
    }

    /**
     * XORed, together with bundleKeySeed, into every output char of decodeBundleKey.
     */
    private static long bundleKeyMask;
    private static int bundleKeyOffset;
    private static char bundleKeySeed = '\ud4cc';

    // Decodes an obfuscated string with a keystream derived from the seed and state chars
    private static String decodeBundleKey(int offset, String encoded, char seed, String seedChars, String stateChars) {
        char[] state = stateChars == null ? null : stateChars.toCharArray();
        char[] seeds = seedChars == null ? null : seedChars.toCharArray();
        char[] data = encoded == null ? null : encoded.toCharArray();
        synchronized (CharState.lock) {
            // Both arrays are cloned so the caller's seed and state chars stay unchanged; each
            // needs at least four chars because indexes run modulo 4.
            char[] keyState = seeds.clone();
            char[] carry = state.clone();
            keyState[0] = (char) (seed ^ keyState[0]);
            carry[2] += (char) offset;
            int length = data.length;
            char[] result = new char[length];
            CharState.index = 0;
            while (CharState.index < length) {
                int idx = CharState.index;
                int prev = (idx + 2) % 4;
                int next = (idx + 3) % 4;
                // Each step multiplies a key char by 32718 and adds a carry. The remainder mod
                // 65535 becomes the new key char and the quotient becomes the next carry. The
                // output char XORs the input with that new key char.
                char current = CharState.current = (char) ((keyState[idx % 4] * 32718 + carry[prev]) % 65535);
                carry[next] = (char) ((keyState[next] * 32718 + carry[prev]) / 65535);
                keyState[next] = current;
                result[idx] = (char) (int) (data[idx] ^ keyState[next] ^ bundleKeyMask ^ bundleKeyOffset ^ bundleKeySeed);
                CharState.index = idx + 1;
            }
            return new String(result);
        }
    }
}
