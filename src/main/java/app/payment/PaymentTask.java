/*
 * Runs a payment request for a stored session and reports the outcome to a PaymentListener.
 * setCredentials keeps the session Entry and token, checks the token, and starts the task. The
 * PaymentStep from createTask then reads both back from its host: it puts them into the outgoing
 * Request, adds the session to the request store in finish, and reacts to mapped error states by
 * re-attaching, removing or updating the stored entry. setCredentials must run before the step
 * executes, because the step reads session and token without checking for null.
 */
package app.payment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.ads.AdController;
import app.ads.AdState;
import app.ads.Constants;
import app.core.ExecutionGuard;
import app.crypto3.CharPermuter;
import app.crypto3.CipherTables;
import u2.error.ApiException;
import u2.error.Request;
import app.expiry.Config;
import app.input2.BaseProbe;
import app.input2.ContextTextView;
import app.input2.EmptyMarker;
import app.keystore.LoadException;
import app.sdk.callback.Entry;
import app.sync3.ActionTask;
import app.sync3.ResultTask;
import app.sync3.SyncTask;

/**
 * A ResultTask whose owner is the PaymentListener, so steps reach the listener through
 * getHost().getOwner().
 */
public final class PaymentTask extends ResultTask<PaymentTask.PaymentListener> {

    /**
     * Called from PaymentStep: onDone after a successful exchange, onEvent with the failing
     * AdController on failure.
     */
    public interface PaymentListener {
        void onEvent(AdController event);

        void onDone();
    }

    /**
     * Key schedule read by decryptString, which works on a clone because CipherTables.reverseArray
     * reorders its argument in place.
     */
    private static int[] keyTable = {};

    private static int seedA = 1;
    private static int seedB = 0;

    /**
     * Null until setCredentials runs; PaymentStep reads its profile name, adapter and identifier,
     * and stores it in finish.
     */
    private Entry session;
    /**
     * Non-null and at most 48 characters once setCredentials has accepted it.
     */
    private String token;

    /**
     * Constants.PAYMENT tells the ResultTask base which kind of task this is.
     */
    public PaymentTask(Context context, PaymentListener listener,
                       Config config) {
        super(context, listener, config, Constants.PAYMENT);
    }

    /**
     * Each call builds a new PaymentStep bound to this task, so no step state carries over between
     * runs.
     */
    @Override public final ActionTask createTask()
    {
        int iA = seedB;
        int iB = iA + 5;
        seedA = iB % 128;
        int i2 = iB % 2;
        PaymentStep createStep = createStep();
        int iC = seedB;
        int iD = iC + 15;
        seedA = iD % 128;
        int i3 = iD % 2;
        return createStep;
    }

    private PaymentStep createStep() {
        PaymentStep paymentStep = new PaymentStep(this);
        int iA = seedA;
        int iB = iA + 73;
        seedB = iB % 128;
        int i2 = iB % 2;
        return paymentStep;
    }

    /**
     * The session is assigned before the token is checked, so a rejected token still leaves the
     * new session in place while the old token stays.
     */
    public final void setCredentials(Entry session, String token) throws fr.welvivik.sdk.exception.SdkException {
        boolean z = false;
        int iA = seedA;
        int iB = iA + 77;
        seedB = iB % 128;
        if (iB % 2 != 0) {
            ExecutionGuard.isBlocked();
            this.session = session;
            int i = 90 / 0;
            if (token == null) {
                throw new fr.welvivik.sdk.exception.SdkException(fr.welvivik.sdk.exception.ErrorCode.Mandatory,
                        decryptString(new int[]{}, TextUtils.getCapsMode("", 0, 0) + 14).intern(), "");
            }
        } else {
            ExecutionGuard.isBlocked();
            this.session = session;
            if (token == null) {
                throw new fr.welvivik.sdk.exception.SdkException(fr.welvivik.sdk.exception.ErrorCode.Mandatory,
                        decryptString(new int[]{}, TextUtils.getCapsMode("", 0, 0) + 14).intern(), "");
            }
        }
        // The limit is inclusive: a 48-character token is accepted, while a 49-character one
        // throws InvalidFormat before anything is stored.
        if (token.length() > 48) {
            throw new fr.welvivik.sdk.exception.SdkException(fr.welvivik.sdk.exception.ErrorCode.InvalidFormat,
                    decryptString(new int[]{}, (ViewConfiguration.getTapTimeout() >> 16) + 14).intern(), "");
        } else {
            // The token has to be stored before startTask, since the step's createConnection reads
            // getHost().token.
            this.token = token;
            startTask();
            int iC = seedA;
            int iD = iC + 75;
            seedB = iD % 128;
            if (iD % 2 != 0) {
                z = true;
            }
            if (z) {
                throw null;
            }
        }
    }

    /**
     * The step that talks to the endpoint for a PaymentTask host, turning server codes into
     * AdState values and forwarding results to the host's listener.
     */
    final static class PaymentStep extends SyncTask<PaymentTask> {

        private static int seedA = 1;
        private static int seedB = 0;
        /**
         * Single key for decryptText, used both by CharPermuter.permuteChars and in the
         * per-character mixing.
         */
        private static long xorKey = 2426918103021126856L;

        PaymentStep(PaymentTask task) {
            super(task, true);
        }

        /**
         * This step keeps no state object of its own and returns null.
         */
        @Override public final EmptyMarker createState() {
            int iA = seedB;
            int iB = iA + 125;
            seedA = iB % 128;
            int i2 = iB % 2;
            int iC = iA + 5;
            seedA = iC % 128;
            int i3 = iC % 2;
            return null;
        }

        /**
         * Wraps the given context in a ContextTextView with the value 24 and a decoded string;
         * nothing else here touches the context.
         */
        @Override public final BaseProbe openSession(Context context)
                throws LoadException
        {
            ContextTextView contextTextView = new ContextTextView(context,
                    24, decryptText("", -1 - TextUtils.lastIndexOf("", '0', 0)).intern());
            int iA = seedA;
            int iB = iA + 85;
            seedB = iB % 128;
            if (iB % 2 != 0) {
                throw null;
            }
            return contextTextView;
        }

        /**
         * The event is not inspected; success only triggers the listener's onDone.
         */
        @Override public final void onSuccess(AdController event) {
            int iA = seedA;
            int iB = iA + 29;
            seedB = iB % 128;
            if (iB % 2 != 0) {
                getHost().getOwner().onDone();
                int i = 22 / 0;
            } else {
                getHost().getOwner().onDone();
            }
        }

        /**
         * Hands the failing event unchanged to the listener's onEvent.
         */
        @Override public final void onFailure(AdController event) {
            int iA = seedB;
            int iB = iA + 59;
            seedA = iB % 128;
            int i2 = iB % 2;
            getHost().getOwner().onEvent(event);
            int iC = seedB;
            int iD = iC + 81;
            seedA = iD % 128;
            if (iD % 2 == 0) {
                throw null;
            }
        }

        /**
         * Branches on the AdState set from codeToError; ERROR_3001 and any state not listed go to
         * the base behaviour.
         */
        @Override public final void onNoRequests() {
            int iA = seedA;
            int iB = iA + 13;
            seedB = iB % 128;
            int i2 = iB % 2;
            switch (getState().getState()) {
                default:
                    super.onNoRequests();
                    int iC = seedA;
                    int iD = iC + 93;
                    seedB = iD % 128;
                    if (iD % 2 != 0) {
                        throw null;
                    }
                    break;
                // For these two codes the host re-attaches its current session as the response.
                case ERROR_3002:
                case ERROR_3003:
                    getHost().attachResponse(getHost().session);
                    break;
                // 5002 removes the stored entry matching the session identifier.
                case ERROR_5002:
                    getRequest().removeEntry(getContext(),
                            getHost().session.getIdentifier());
                    break;
                // 5001 updates the stored entry for the same identifier instead of removing it.
                case ERROR_5001:
                    getRequest().updateEntry(getContext(),
                            getHost().session.getIdentifier());
                    break;
            }
        }

        /**
         * No buffers are provided to the base class; it receives null.
         */
        @Override public final byte[][] allocateBuffers() {
            int iA = seedB;
            int iB = iA + 25;
            seedA = iB % 128;
            int i2 = iB % 2;
            int iC = seedA;
            int iD = iC + 13;
            seedB = iD % 128;
            int i3 = iD % 2;
            return null;
        }

        /**
         * Builds the request body from three host values under decoded keys: the session's profile
         * name, its adapter and the token.
         */
        @Override public final Request createConnection()
                throws ApiException {
            Request request = new Request();
            request.put(
                    decryptText("", ExpandableListView.getPackedPositionGroup(0L)).intern(),
                    getHost().session.getProfileName());
            request.put(decryptText("", Color.blue(0)).intern(), getHost().session.createAdapter());
            request.put(decryptText("",
                            ViewConfiguration.getKeyRepeatDelay() >> 16).intern(),
                    getHost().token);
            int iA = seedA;
            int iB = iA + 33;
            seedB = iB % 128;
            if (iB % 2 == 0) {
                return request;
            }
            int i = 38 / 0;
            return request;
        }

        /**
         * The response body is not read here; results reach the listener through onSuccess and
         * onFailure.
         */
        @Override
        public final void handleResponse(Request request) throws ApiException {
            int iA = seedA;
            int iB = iA + 13;
            seedB = iB % 128;
            int i2 = iB % 2;
        }

        /**
         * The session is put into the request store's entries first, and only then is update
         * called with the context, so the update sees the new entry.
         */
        @Override public final void finish() {
            int iA = seedB;
            int iB = iA + 75;
            seedA = iB % 128;
            if (iB % 2 != 0) {
                getRequest().getStore().getEntries().put(getHost().session);
                getRequest().update(getContext());
                int iC = seedB;
                int iD = iC + 45;
                seedA = iD % 128;
                int i2 = iD % 2;
                return;
            }
            getRequest().getStore().getEntries().put(getHost().session);
            getRequest().update(getContext());
            throw null;
        }

        /**
         * The endpoint path is a decoded constant, not built from the session or token.
         */
        @Override public final String getEndpoint() {
            int iA = seedA;
            int iB = iA + 109;
            seedB = iB % 128;
            int i2 = iB % 2;
            String strIntern = decryptText("", ViewConfiguration.getWindowTouchSlop() >> 8).intern();
            int iC = seedB;
            int iD = iC + 85;
            seedA = iD % 128;
            int i3 = iD % 2;
            return strIntern;
        }

        /**
         * Maps the five known server codes to their AdState; any other code falls through to
         * super.codeToError. For example 5001 yields ERROR_5001, which onNoRequests answers by
         * updating the stored entry.
         */
        @Override public final AdState codeToError(int errorCode) {
            if (errorCode == 3003) {
                AdState adState = AdState.ERROR_3003;
                int iA = seedB;
                int iB = iA + 111;
                seedA = iB % 128;
                int i2 = iB % 2;
                return adState;
            } else if (errorCode == 3002) {
                return AdState.ERROR_3002;
            } else if (errorCode == 3001) {
                return AdState.ERROR_3001;
            } else if (errorCode == 5002) {
                AdState adState = AdState.ERROR_5002;
                int iE = seedA;
                int iF = iE + 55;
                seedB = iF % 128;
                if (iF % 2 != 0) {
                    throw null;
                }
                return adState;
            } else if (errorCode == 5001) {
                return AdState.ERROR_5001;
            } else {
                AdState errorByCode = super.codeToError(errorCode);
                int iG = seedA;
                int iH = iG + 95;
                seedB = iH % 128;
                if (iH % 2 != 0) {
                    throw null;
                }
                return errorByCode;
            }
        }

        // Decodes an obfuscated string; the first four chars of the permuted buffer are the seed block.
        private static String decryptText(String encryptWord, int state) {
            char[] chars = encryptWord != null ? encryptWord.toCharArray() : null;
            // The lock serialises use of the static CharPermuter.index and offset fields, which
            // every caller shares.
            synchronized (CharPermuter.permuteLock) {
                char[] permuteInput = CharPermuter.permuteChars(xorKey, chars, state);
                // Each character after the seed block is XORed with seed char index % 4 and with
                // offset times xorKey, where offset counts from 0. At index 6 that means seed char
                // 2 and offset 2.
                CharPermuter.index = 4;
                while (CharPermuter.index < permuteInput.length) {
                    CharPermuter.offset = CharPermuter.index - 4;
                    permuteInput[CharPermuter.index] = (char) (permuteInput[CharPermuter.index]
                    ^ permuteInput[CharPermuter.index % 4]
                            ^ CharPermuter.offset * xorKey);
                    CharPermuter.index++;
                }
                // The result leaves out the four seed chars, so a 10-char permuted buffer yields a
                // 6-char string.
                return new String(permuteInput, 4, permuteInput.length - 4);
            }
        }
    }

    // Decodes a packed string with a 16-round block cipher keyed by keyTable.
    private static String decryptString(int[] data, int state) {
        // Serialises use of the static CipherTables fields, which every block of every call
        // overwrites.
        synchronized (CipherTables.tableLock) {
            char[] buffer = new char[4];
            // Every int of input yields two chars, so 4 ints give room for 8 output chars.
            char[] output = new char[data.length << 1];
            int[] keys = keyTable.clone();
            CipherTables.roundIndex = 0;
            // Ints are consumed in pairs: each pair is one 64-bit block whose halves are split
            // into four 16-bit chars and rejoined as the left and right words.
            while (CipherTables.roundIndex < data.length) {
                buffer[0] = (char) (data[CipherTables.roundIndex] >> 16);
                buffer[1] = (char) data[CipherTables.roundIndex];
                buffer[2] = (char) (data[CipherTables.roundIndex + 1] >> 16);
                buffer[3] =
                        (char) data[CipherTables.roundIndex + 1];
                CipherTables.tableSelector =
                        (buffer[0] << 16) + buffer[1];
                CipherTables.tableOffset =
                        (buffer[2] << 16) + buffer[3];
                // The key order is reversed before each block and reversed back after it, so every
                // block starts from the same order.
                CipherTables.reverseArray(keys);
                // Sixteen rounds: the left word is XORed with the round key, the right word
                // absorbs substitute(left), and the three XORs then swap the two words.
                for (int i2 = 0; i2 < 16; i2++) {
                    CipherTables.tableSelector ^= keys[i2];
                    CipherTables.tableOffset =
                            CipherTables.substitute(CipherTables.tableSelector) ^ CipherTables.tableOffset;
                    CipherTables.tableSelector ^= CipherTables.tableOffset;
                    CipherTables.tableOffset ^= CipherTables.tableSelector;
                    CipherTables.tableSelector ^= CipherTables.tableOffset;
                }
                // These three XORs cancel the swap from the last round, and keys 16 and 17 are
                // then XORed into the right and left words.
                CipherTables.tableSelector ^= CipherTables.tableOffset;
                CipherTables.tableOffset ^= CipherTables.tableSelector;
                CipherTables.tableSelector ^= CipherTables.tableOffset;
                CipherTables.tableOffset ^= keys[16];
                CipherTables.tableSelector ^= keys[17];
                // The words are split back into 16-bit chars, high half first, in the same layout
                // as the input.
                buffer[0] = (char) (CipherTables.tableSelector >>> 16);
                buffer[1] = (char) CipherTables.tableSelector;
                buffer[2] = (char) (CipherTables.tableOffset >>> 16);
                buffer[3] = (char) CipherTables.tableOffset;
                CipherTables.reverseArray(keys);
                output[CipherTables.roundIndex << 1] =
                        buffer[0];
                output[(CipherTables.roundIndex << 1) + 1] =
                        buffer[1];
                output[(CipherTables.roundIndex << 1) + 2] =
                        buffer[2];
                output[(CipherTables.roundIndex << 1) + 3] =
                        buffer[3];
                CipherTables.roundIndex += 2;
            }
            // state sets the length of the returned string, which drops trailing chars of the last
            // block; 8 decoded chars with state 7 return the first 7.
            return new String(output, 0, state);
        }
    }
}
