/*
 * Starts an AuthFlow once the settings are ready and relays its callbacks to a ResultSink, tagged
 * with the requireConfirm flag of that call. reset detaches the sink; callbacks that arrive later
 * are dropped because each one checks the sink for null. Each call to begin replaces the held
 * flow.
 */
package app.auth.flow;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;

import app.ads.AdController;
import app.core.ExecutionGuard;
import app.crypto3.IndexState;
import app.expiry.Config;
import app.loader2.CallbackRegistry;
import app.policy.Level2;
import fr.welvivik.sdk.exception.ErrorCode;
import fr.welvivik.sdk.exception.SdkException;

public final class SessionController {

    /**
     * Set to null by reset; the callbacks read this field when they deliver, not a copy taken at
     * begin.
     */
    private ResultSink listener;

    private BaseFlow flow;

    private final Context context;

    private final Config settings;

    public SessionController(Context context, ResultSink listener, Config settings) {
        this.context = context;
        this.listener = listener;
        this.settings = settings;
    }

    public final void reset() {
        ExecutionGuard.isBlocked();
        this.listener = null;
    }

    public final void begin(final Level2 token, final boolean requireConfirm, CallbackRegistry registry) throws SdkException {

        // Settings that are not ready fail with WrongState before any flow is created.
        if (!this.settings.isReady()) {
            throw new SdkException(ErrorCode.WrongState, decodeString("", 6 - View.resolveSizeAndState(0, 0, 0)).intern(), decodeString("", 42 - (ViewConfiguration.getEdgeSlop() >> 16)).intern());
        }

        FlowCallback callback = new FlowCallback() {
            @Override
            public final void onResult(AdController result) {

                ExecutionGuard.isBlocked();

                if (listener != null) {
                    // requireConfirm is passed as the isCompleted flag, so the sink can tell
                    // confirm flows from base ones.
                    listener.deliverResult(result, requireConfirm);
                }
            }

            @Override
            public final void onDone() {

                ExecutionGuard.isBlocked();

                if (listener != null) {
                    listener.setFinished(requireConfirm);
                }
            }
        };

        // Replaces any earlier flow reference, but the earlier flow's callbacks still reach the
        // same listener field.
        flow = new AuthFlow(context, callback, settings, requireConfirm, token);

        flow.start(registry);
    }

    private static char m1 = '\u6c9a';
    private static char m2 = '\u776b';
    private static char m3 = '\uce95';
    private static char m4 = '\u0364';

    // Decodes an obfuscated string, deciphering it two chars at a time in 16 rounds
    private static String decodeString(String encoded, int initVal) {
        char[] arr = encoded == null ? null : encoded.toCharArray();
        char[] result = null;
        synchronized (IndexState.lock) {
            // Each pass reads two chars, so the input length must be even.
            result = new char[arr.length];
            IndexState.cursor = 0;
            char[] value = new char[2];
            while (IndexState.cursor < arr.length) {
                value[0] = arr[IndexState.cursor + 0];
                value[1] = arr[IndexState.cursor + 1];
                // Each pair gets sixteen rounds. sum starts at 0xe370 and drops by 40503 each
                // round. Each round subtracts from one char a mix of the other char, shifted both
                // ways, offset by m1 to m4 and by sum.
                int sum = 0xe370;
                int z2 = 16;
                while (z2-- > 0) {
                    value[1] -= ((value[0] << 4) + m3) ^ (value[0] + sum) ^ ((value[0] >>> 5) + m4);
                    value[0] -= ((value[1] << 4) + m1) ^ (value[1] + sum) ^ ((value[1] >>> 5) + m2);
                    sum -= 40503;
                }
                result[IndexState.cursor + 0] = value[0];
                result[IndexState.cursor + 1] = value[1];
                IndexState.cursor += 2;
            }
        }
        // Only the first initVal chars are returned, so initVal must not exceed the input length.
        return new String(result, 0, initVal);
    }
}
