/*
 * Runs a load through the inherited task machinery and reports its outcome to a Callback2 owner.
 * createTask builds a new LoaderImpl bound to this loader. That task supplies an empty Request, an
 * endpoint string and a ContextTextView made from the given Context, then forwards success or
 * failure to the owner. Its strings come from decode, which XORs characters of dataArray while
 * holding a shared lock.
 */
package app.loader3;

import android.content.Context;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.ads.AdController;
import app.ads.Constants;
import u2.error.ApiException;
import u2.error.Request;
import app.expiry.Config;
import app.input2.BaseProbe;
import app.input2.ContextTextView;
import app.input2.EmptyMarker;
import app.keystore.LoadException;
import app.crypto3.SlotState;
import app.sync3.ActionTask;
import app.sync3.SyncTask;
import app.sync3.TaskHost;

/**
 * A loader whose task creates a {@link ContextTextView}.
 */
public final class ContextLoader extends TaskHost<ContextLoader.Callback2> {

    // Counters that only serve the control-flow obfuscation.
    private static int loadIndex = 0;
    /**
     * Both counters are static, so every instance shares them, and each update keeps them in
     * 0..127 through the % 128.
     */
    private static int stateIndex = 1;

    /**
     * On failure the AdController reaches the owner through onChanged; on success the owner only
     * gets values(), with no result passed.
     */
    public interface Callback2 {

        void onChanged(AdController result);

        void values();
    }

    /**
     * Every loader registers with the same fixed Constants.LOADER_KEY, along with the caller's
     * context, callback and config.
     */
    public ContextLoader(Context context, Callback2 callback, Config config) {
        super(context, callback, config, Constants.LOADER_KEY);
    }

    /**
     * The counter writes around startTask have no bearing on which task is started.
     */
    public final void startLoad() {
        stateIndex = (loadIndex + 89) % 128;
        startTask();
        stateIndex = (loadIndex + 97) % 128;
    }

    @Override
    public final ActionTask createTask() {
        // Each call returns a fresh LoaderImpl from createHandler, so no task instance is reused
        // between loads.
        loadIndex = (stateIndex + 31) % 128;
        final LoaderImpl result = createHandler();
        stateIndex = (loadIndex + 73) % 128;
        return result;
    }

    private LoaderImpl createHandler() {
        final LoaderImpl result = new LoaderImpl(this);
        stateIndex = (loadIndex + 93) % 128;
        return result;
    }

    /**
     * The task that creates a {@link ContextTextView}.
     */
    static final class LoaderImpl extends SyncTask<ContextLoader> {

        private static int cycleIndex = 1;
        private static int handleIndex = 0;
        private static long fieldOffset = 5015139086036070993L;
        /**
         * decode reads dataArray[offset + i] for each i below length, so every call needs offset +
         * length to lie within this array's size.
         */
        private static char[] dataArray = new char[0];

        public LoaderImpl(ContextLoader context) {
            super(context, true);
        }

        @Override
        public final byte[][] allocateBuffers() {
            cycleIndex = (handleIndex + 17) % 128;
            final boolean condition = cycleIndex % 2 == 0;
            // Both arms of the conditional are null, so the returned buffers are null whichever
            // way condition goes.
            final byte[][] result = condition ? null : null;
            if (condition) {
                Object obj = null;
                obj.hashCode();
            }
            return result;
        }

        @Override
        public final Request createConnection() throws ApiException {
            // Each call hands back a newly constructed Request with nothing set on it here.
            final Request result = new Request();
            handleIndex = (cycleIndex + 11) % 128;
            return result;
        }

        @Override
        public final String getEndpoint() {
            cycleIndex = (handleIndex + 85) % 128;
            // Interning makes repeated calls return one shared String instance for the endpoint.
            final String result = decode((char) (48 - AndroidCharacter.getMirror('0')),-1-TextUtils.indexOf("",'0',0,0)
                    ,5-TextUtils.lastIndexOf("",'0',0,0)).intern();
            handleIndex = (cycleIndex + 97) % 128;
            if ((handleIndex % 2 != 0 ? '?' : ')') == 41) {
                return result;
            }
            Object[] objArr = null;
            int length = objArr.length;
            return result;
        }

        @Override
        public final void handleResponse(Request connection) throws ApiException {
            // The connection argument is never read in this method.
            cycleIndex = (handleIndex + 85) % 128;
            if (cycleIndex % 2 != 0) {
                return;
            }
            Object obj = null;
            obj.hashCode();
        }

        @Override
        public final EmptyMarker createState() {
            handleIndex = (cycleIndex + 113) % 128;
            // The state handed back to the task is always null.
            final EmptyMarker result = null;
            cycleIndex = (handleIndex + 55) % 128;
            return result;
        }

        @Override
        public final BaseProbe openSession(Context context) throws LoadException {
            cycleIndex = (handleIndex + 41) % 128;
            // The ContextTextView is returned as a BaseProbe, so any LoadException raised while
            // building it propagates to the caller.
            final BaseProbe result = createView(context);
            handleIndex = (cycleIndex + 3) % 128;
            return result;
        }

        private static ContextTextView createView(Context context) throws LoadException {
            // decode declares no checked exception, so a LoadException here can only come from the
            // ContextTextView constructor.
            final ContextTextView result = new ContextTextView(context, 9, decode((char) (-1 - ExpandableListView.getPackedPositionChild(0L)),(ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 6
                    ,67 - AndroidCharacter.getMirror('0')).intern());
            handleIndex = (cycleIndex + 21) % 128;
            return result;
        }

        @Override
        public final void onSuccess(AdController context) {
            cycleIndex = (handleIndex + 45) % 128;
            // The AdController argument is ignored, and the owner is only told to refresh through
            // values().
            getHost().getOwner().values();
            handleIndex = (cycleIndex + 93) % 128;
            if (handleIndex % 2 != 0) {
                Object obj = null;
                obj.hashCode();
            }
        }

        @Override
        public final void onFailure(AdController context) {
            handleIndex = (cycleIndex + 73) % 128;
            // The AdController received on failure is handed to the owner unchanged.
            getHost().getOwner().onChanged(context);
            handleIndex = (cycleIndex + 121) % 128;
        }

        // Decodes an obfuscated string from dataArray.
        private static String decode(char key, int offset, int length) {
            // The loop index is the static SlotState.slotIndex, so the lock keeps concurrent
            // decodes from advancing each other's position.
            synchronized (SlotState.lock) {
                // The index persists between calls and must restart at 0. For example, at i = 0
                // the term i * fieldOffset is 0, so the first char is dataArray[offset] ^ key.
                SlotState.slotIndex = 0;
                char[] chars = new char[length];
                while (SlotState.slotIndex < length) {
                    chars[SlotState.slotIndex] = (char) (dataArray[offset + SlotState.slotIndex] ^ (SlotState.slotIndex * fieldOffset) ^ key);
                    SlotState.slotIndex++;
                }
                return new String(chars);
            }
        }
    }
}
