/*
 * Connector runs one connection flow. The connect method validates the registry through a
 * Validator and keeps the resulting LoadOutcome together with the caller's TaskHelper and
 * Transformer. It starts the host task only when that outcome is valid, not paused, not completed
 * and not succeeded; other outcomes raise SdkException. The task is a ConnectorWorker from
 * createTask, which reads those three fields back through getHost(): the transformer supplies
 * request fields and later rewrites the host state, while the outcome and helper feed the session
 * and the policy list. Results reach the Listener given to the constructor, and the error and
 * worker strings come from the two local decoders.
 */
package u2.connect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ads.AdController;
import app.ads.AdState;
import app.ads.Constants;
import app.core.ExecutionGuard;
import app.crypto3.CipherTables;
import app.crypto3.SlotState;
import u2.error.ApiException;
import u2.error.Request;
import app.expiry.Config;
import app.input2.BaseProbe;
import app.input2.ContextTextView;
import app.input2.EmptyMarker;
import app.keystore.LoadException;
import app.loader2.CallbackRegistry;
import app.policy.Level2;
import app.resource.LoadOutcome;
import app.sync3.ActionTask;
import app.sync3.SyncTask;
import app.sync3.TaskHost;
import app.task.TaskHelper;
import fr.welvivik.sdk.exception.ErrorCode;
import fr.welvivik.sdk.exception.SdkException;

/**
 * Ties the connector flow to TaskHost under the Constants.CONNECTOR identifier; the generic
 * parameter fixes the owner type that the worker notifies.
 */
public final class Connector extends TaskHost<Connector.Listener> {

    private static int flowCounter = 0;
    private static int flowIndex = 1;
    /**
     * Set by connect from Validator.open and read by the worker's openSession and handleResponse,
     * so it must be assigned before the task starts.
     */
    private LoadOutcome outcome;
    /**
     * Supplies the request fields in createConnection and maps the host state in finish.
     */
    private Transformer transformer;
    /**
     * Passed to the session in openSession and asked for a policy in handleResponse.
     */
    private TaskHelper taskHelper;
    /**
     * Subkey table that decodeString clones on each call; the rounds read entries 0 through 17 of
     * that copy.
     */
    private static int[] cipherKeys = {};

    /**
     * The callback becomes the owner that the worker's onSuccess and onFailure notify.
     */
    public Connector(Context context, Listener callback, Config qbsConfigData) {
        super(context, callback, qbsConfigData, Constants.CONNECTOR);
    }

    /**
     * Builds a worker bound to this connector so its callbacks can reach the fields set in
     * connect.
     */
    private ConnectorWorker newWorker() {
        ConnectorWorker connectorWorker = new ConnectorWorker(this);
        int i = flowCounter + 87;
        flowIndex = i % 128;
        if (i % 2 == 0) {
            try {
                int i1 = 41 / 0;
                return connectorWorker;
            } finally {
            }
        }
        return connectorWorker;
    }

    // Decodes an encrypted string from the given blocks, keeping the first length characters.
    private static String decodeString(int[] iArr, int length) {
        // The round state lives in static fields of CipherTables, so the whole decode holds
        // tableLock to keep concurrent callers from interleaving.
        synchronized (CipherTables.tableLock) {
            char[] cArr = new char[4];
            // Each pair of input ints yields four chars, so the buffer is twice the input length;
            // the input length must be even because each step also reads iArr[i3 + 1].
            char[] cArr2 = new char[iArr.length << 1];
            // The subkeys are cloned because reverseArray reorders them in place.
            int[] iArr3 = (int[]) cipherKeys.clone();
            CipherTables.roundIndex = 0;
            while (true) {
                int i3 = CipherTables.roundIndex;
                if (i3 < iArr.length) {
                    // Each int is split into its high and low 16-bit halves, and the halves are
                    // joined again into the left and right words of one 64-bit block.
                    cArr[0] = (char) (iArr[i3] >> 16);
                    cArr[1] = (char) iArr[i3];
                    cArr[2] = (char) (iArr[i3 + 1] >> 16);
                    cArr[3] = (char) iArr[i3 + 1];
                    CipherTables.tableSelector = (cArr[0] << 16) + cArr[1];
                    CipherTables.tableOffset = (cArr[2] << 16) + cArr[3];
                    // Reversing the subkeys before the rounds runs the Feistel schedule in the
                    // opposite order; the second reversal after the block restores it for the next
                    // pair.
                    CipherTables.reverseArray(iArr3);
                    for (int i2 = 0; i2 < 16; i2++) {
                        // One round mixes a subkey into the left word, passes it through
                        // substitute, folds the result into the right word and swaps the halves;
                        // sixteen rounds use subkeys 0 to 15.
                        CipherTables.tableOffset = CipherTables.substitute(CipherTables.tableSelector ^= iArr3[i2]) ^ CipherTables.tableOffset;
                        int i7 = CipherTables.tableSelector;
                        CipherTables.tableSelector = CipherTables.tableOffset;
                        CipherTables.tableOffset = i7;
                    }
                    // The last swap is undone, and subkeys 16 and 17 are XORed into the two words.
                    int i8 = CipherTables.tableSelector;
                    CipherTables.tableSelector = CipherTables.tableOffset;
                    CipherTables.tableOffset = i8;
                    CipherTables.tableOffset = i8 ^ iArr3[16];
                    CipherTables.tableSelector ^= iArr3[17];
                    int i9 = CipherTables.tableSelector;
                    cArr[0] = (char) (i9 >>> 16);
                    cArr[1] = (char) i9;
                    int i10 = CipherTables.tableOffset;
                    cArr[2] = (char) (i10 >>> 16);
                    cArr[3] = (char) i10;
                    CipherTables.reverseArray(iArr3);
                    int i11 = CipherTables.roundIndex;
                    // The chars of the block at int index n land at positions 2n to 2n+3; for the
                    // second block roundIndex is 2, so it fills positions 4 to 7.
                    cArr2[i11 << 1] = cArr[0];
                    cArr2[(i11 << 1) + 1] = cArr[1];
                    cArr2[(i11 << 1) + 2] = cArr[2];
                    cArr2[(i11 << 1) + 3] = cArr[3];
                    CipherTables.roundIndex = i11 + 2;
                } else {
                    // Only the first length chars are kept, trimming any trailing chars of the
                    // last block; length cannot exceed twice the input length.
                    return new String(cArr2, 0, length);
                }
            }
        }
    }

    @Override
    public final ActionTask createTask() {
        int i = flowCounter + 91;
        flowIndex = i % 128;
        int i2 = i % 2;
        ConnectorWorker connectorWorker = newWorker();
        int i3 = flowCounter + 17;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        return connectorWorker;
    }

    /**
     * The fields are assigned before validation because the worker, started from inside this
     * method, reads the same transformer and helper.
     */
    public final void connect(CallbackRegistry registry, TaskHelper taskHelper, Transformer transformer) throws SdkException {
        this.transformer = transformer;
        this.taskHelper = taskHelper;
        Validator validator = new Validator(getContext(), taskHelper);
        mandatory: {
            // An invalid outcome skips this block and ends at the Mandatory error below; a paused
            // outcome breaks out to the same place.
            if ((this.outcome = validator.open(registry)).isValid()) {
                int i = flowIndex + 79;
                flowCounter = i % 128;
                if (i % 2 != 0) {
                    boolean paused = this.outcome.isPaused();
                    try {
                        int i1 = 29 / 0;
                    } finally {
                    }
                    if (paused) {
                        break mandatory;
                    }
                } else if (this.outcome.isPaused()) {
                    break mandatory;
                }
                // Only an outcome that is neither completed nor succeeded starts the task;
                // completed or succeeded outcomes fall through to the Unexpected error.
                if (!this.outcome.isCompleted()) {
                    int i3 = flowCounter + 15;
                    flowIndex = i3 % 128;
                    int i4 = i3 % 2;
                    if (!this.outcome.isSucceeded()) {
                        startTask();
                        int i5 = flowCounter + 65;
                        flowIndex = i5 % 128;
                        if (i5 % 2 != 0) {
                            return;
                        }
                        try {
                            int i6 = 79 / 0;
                            return;
                        } finally {
                        }
                    }
                }
                // Both error messages are decoded and interned before being attached.
                throw new SdkException(ErrorCode.Unexpected, decodeString(new int[]{}, 33 - Color.red(0)).intern());
            }
        }
        throw new SdkException(ErrorCode.Mandatory, decodeString(new int[]{}, (ViewConfiguration.getTapTimeout() >> 16) + 33).intern());
    }

    /**
     * Receives the worker's result: onResult carries a controller, while onError carries nothing.
     */
    public interface Listener {
        void onResult(AdController result);

        void onError();
    }

    /**
     * Performs the connection for one Connector: it builds the request from the transformer, opens
     * a session carrying the outcome and helper, gathers policies from the response and applies
     * them in finish.
     */
    static final class ConnectorWorker extends SyncTask<Connector> {

        private static int flowCounter = 0;
        private static int flowIndex = 1;
        private static char[] charKeys = {};
        /**
         * Multiplier mixed into each decoded char according to its position.
         */
        private static long keyMask = -3293822529993294447L;
        /**
         * Filled in handleResponse and handed to the session in finish; nothing clears it, so a
         * repeated response appends its entries again.
         */
        private final List<Level2> policies = new ArrayList<>();

        ConnectorWorker(Connector connector) {
            super(connector, true);
        }

        // Decodes length characters of the key table starting at offset.
        private static String decodeChars(char c, int offset, int length) {
            // SlotState.slotIndex is shared static state, so decoding holds slotLock for the whole
            // loop.
            synchronized (SlotState.slotLock) {
                char[] cArr = new char[length];
                SlotState.slotIndex = 0;
                while (true) {
                    int i4 = SlotState.slotIndex;
                    if (i4 >= length) {
                        return new String(cArr);
                    }
                    // Char i is table entry offset + i XOR i * keyMask XOR c, cut to 16 bits; at i
                    // = 0 the mask term is zero, so the first char is only the entry XOR c. The
                    // sum offset + length must not exceed the table size.
                    cArr[i4] = (char) (int) (charKeys[offset + i4] ^ i4 * keyMask ^ c);
                    SlotState.slotIndex = i4 + 1;
                }
            }
        }

        @Override
        public final EmptyMarker createState() {
            int index = flowIndex;
            int i = index + 3;
            flowCounter = i % 128;
            if (i % 2 == 0) {
                index += 3;
                flowCounter = index % 128;
                if (index % 2 != 0) {
                    try {
                        int i3 = 44 / 0;
                        return null;
                    } finally {
                    }
                }
                return null;
            }
            try {
                throw null;
            } finally {
            }
        }

        @Override
        public final BaseProbe openSession(Context context) throws LoadException {
            BaseProbe acquireInputView = new ContextTextView(context, 4, decodeChars((char) View.MeasureSpec.getMode(0), 11 - ImageFormat.getBitsPerPixel(0), 19 - (ViewConfiguration.getPressedStateDuration() >> 16)).intern());
            acquireInputView.setResponse(getHost().outcome);
            acquireInputView.setConfig(getHost().taskHelper);
            int i = flowIndex + 103;
            flowCounter = i % 128;
            int i2 = i % 2;
            return acquireInputView;
        }

        @Override
        public final void handleResponse(Request request) throws ApiException {
            int i = flowCounter + 71;
            flowIndex = i % 128;
            int i2 = i % 2;
            if (getHost().outcome.getKey() != null) {
                this.policies.add(getHost().outcome.getKey());
            }
            if (getHost().taskHelper != null) {
                int i3 = flowIndex + 67;
                flowCounter = i3 % 128;
                int i4 = i3 % 2;
                this.policies.add(getHost().taskHelper.getConfig());
                int i5 = flowCounter + 123;
                flowIndex = i5 % 128;
                int i6 = i5 % 2;
            }
        }

        @Override
        public final void onSuccess(AdController adController) {
            int i = flowIndex + 7;
            flowCounter = i % 128;
            int i1 = i % 2;
            getHost().getOwner().onError();
            int i2 = flowCounter + 33;
            flowIndex = i2 % 128;
            int i3 = i2 % 2;
        }

        @Override
        public final void onFailure(AdController adController) {
            int i = flowCounter + 75;
            flowIndex = i % 128;
            int i1 = i % 2;
            getHost().getOwner().onResult(adController);
            int i2 = flowIndex + 115;
            flowCounter = i2 % 128;
            int i3 = i2 % 2;
        }

        @Override
        public final Request createConnection() throws ApiException {
            Request request = new Request();
            Request build = getHost().transformer.build();
            if (build != null) {
                // Values are read back from build by key, so the copy keeps the same field names.
                Iterator<String> keys = build.keys();
                int i = flowCounter + 13;
                flowIndex = i % 128;
                int i2 = i % 2;
                while (keys.hasNext()) {
                    int i3 = flowIndex + 7;
                    flowCounter = i3 % 128;
                    if (i3 % 2 == 0) {
                        String next = keys.next();
                        request.put(next, build.get(next));
                    } else {
                        String next2 = keys.next();
                        request.put(next2, build.get(next2));
                        try {
                            throw null;
                        } finally {
                        }
                    }
                }
            }
            return request;
        }

        @Override
        public final void finish() {
            int i = flowCounter + 109;
            flowIndex = i % 128;
            if (i % 2 != 0) {
                // The session receives the policy list object only when it holds entries.
                if (!this.policies.isEmpty()) {
                    getState().getSession().setRequests(this.policies);
                    int i2 = flowIndex + 105;
                    flowCounter = i2 % 128;
                    int i3 = i2 % 2;
                }
                // The transformer's result replaces the host state.
                getHost().setState(getHost().transformer.transform(getHost().getState()));
                return;
            }
            this.policies.isEmpty();
            try {
                throw null;
            } finally {
            }
        }

        @Override
        public final AdState codeToError(int i) {
            if (i == 2052) {
                int i2 = flowCounter + 69;
                flowIndex = i2 % 128;
                AdState adState;
                if (i2 % 2 != 0) {
                    ExecutionGuard.check();
                    adState = AdState.FAILED;
                } else {
                    ExecutionGuard.check();
                    adState = AdState.FAILED;
                    try {
                        int i5 = 6 / 0;
                    } finally {
                    }
                }
                int i3 = flowCounter + 115;
                flowIndex = i3 % 128;
                int i4 = i3 % 2;
                return adState;
            }
            return super.codeToError(i);
        }

        @Override
        public final byte[][] allocateBuffers() {
            int i = flowCounter + 33;
            int i1 = flowIndex = i % 128;
            int i2 = i % 2;
            int i3 = i1 + 69;
            flowCounter = i3 % 128;
            int i4 = i3 % 2;
            return null;
        }

        @Override
        public final String getEndpoint() {
            int i = flowCounter + 125;
            flowIndex = i % 128;
            int i2 = i % 2;
            String intern = decodeChars((char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), KeyEvent.normalizeMetaState(0), View.getDefaultSize(0, 0) + 12).intern();
            int i4 = flowCounter + 91;
            flowIndex = i4 % 128;
            if (i4 % 2 != 0) {
                return intern;
            }
            try {
                int i5 = 13 / 0;
                return intern;
            } finally {
            }
        }
    }
}
