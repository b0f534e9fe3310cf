package app.versions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.core.ExecutionGuard;
import app.crypto3.IndexState;
import app.crypto3.MultiState;
import app.crypto3.ValueState;
import app.provider3.AppConfig;
import app.provider3.Category;

/**
 * Chooses which {@link DeviceIdentifier} strategy is active and keeps the
 * choice in shared preferences.
 */
public final class VersionSelector {

    private static int phase = 1;
    private static int tick;

    private static final List<DeviceIdentifier> strategies;
    private static final VersionSelector instance;

    private DeviceIdentifier selected = null;

    /**
     * Staged switch to the newest strategy; it is committed later through
     * {@link PendingUpdate#persist(Context)}.
     */
    private PendingUpdate pending = null;

    private VersionSelector() {
    }

    static DeviceIdentifier assignSelected(VersionSelector owner, DeviceIdentifier target) {
        int step = tick + 61;
        phase = step % 128;
        owner.selected = target;
        int next = phase + 45;
        tick = next % 128;
        return target;
    }

    static PendingUpdate assignPending(VersionSelector owner, PendingUpdate update) {
        int current = phase;
        int step = current + 47;
        tick = step % 128;
        owner.pending = update;
        int next = current + 39;
        tick = next % 128;
        if (next % 2 == 0) {
            return update;
        }
        throw null;
    }

    /**
     * A pending identifier change.
     */
    public static final class PendingUpdate {
        private static long seed = 972853777780898597L;
        private static int tick;
        private static int phase = 1;
        private final DeviceIdentifier target;
        private final VersionSelector owner;
        private boolean done = false;
        private boolean committed = false;

        public PendingUpdate(VersionSelector owner, DeviceIdentifier target) {
            this.owner = owner;
            this.target = target;
        }

        public DeviceIdentifier getTarget() {
            int current = tick;
            phase = (current + 45) % 128;
            DeviceIdentifier result = target;
            int next = current + 63;
            phase = next % 128;
            if (next % 2 != 0) {
                return result;
            }
            throw null;
        }

        public boolean isDone() {
            int step = phase + 11;
            tick = step % 128;
            boolean flag;
            if (step % 2 != 0) {
                flag = done;
                int trap = 62 / 0;
            } else {
                flag = done;
            }
            return flag;
        }

        public void markDone() {
            ExecutionGuard.getCurrentCoroutineContext();
            if (done) {
                int step = phase + 17;
                tick = step % 128;
                if (step % 2 != 0) {
                    ExecutionGuard.getCurrentCoroutineContext();
                    int trap = 55 / 0;
                } else {
                    ExecutionGuard.getCurrentCoroutineContext();
                }
                return;
            }
            if (!committed) {
                done = true;
                return;
            }
            int step = tick + 61;
            phase = step % 128;
            if (step % 2 == 0) {
                ExecutionGuard.getCurrentCoroutineContext();
                int trap = 48 / 0;
            } else {
                ExecutionGuard.getCurrentCoroutineContext();
            }
            int next = phase + 29;
            tick = next % 128;
            if (next % 2 == 0) {
                return;
            }
            throw null;
        }

        @SuppressLint("ApplySharedPref")
        public void persist(Context ctx) {
            int step = phase + 43;
            tick = step % 128;
            boolean ready;
            if (step % 2 != 0) {
                ExecutionGuard.getCurrentCoroutineContext();
                ready = done;
                int trap = 65 / 0;
            } else {
                ExecutionGuard.getCurrentCoroutineContext();
                ready = done;
            }
            if (ready) {
                if (committed) {
                    int next = tick + 15;
                    phase = next % 128;
                    ExecutionGuard.getCurrentCoroutineContext();
                    if (next % 2 != 0) {
                        return;
                    }
                    throw null;
                }

                committed = true;
                ctx.getSharedPreferences(decodeTag("", 31699 - Color.alpha(0)).intern(), Context.MODE_PRIVATE)
                        .edit()
                        .putInt(decodeTag("", 53653 - View.getDefaultSize(0, 0)).intern(), target.getKind())
                        .commit();

                VersionSelector.assignSelected(owner, target);
                VersionSelector.assignPending(owner, null);
                int next = phase + 33;
                tick = next % 128;
                return;
            }
            ExecutionGuard.getCurrentCoroutineContext();
            int next = phase + 73;
            tick = next % 128;
            if (next % 2 != 0) {
                int trap = 79 / 0;
            }
        }

        private static String decodeTag(String encoded, int salt) {
            char[] src = encoded != null ? encoded.toCharArray() : null;
            synchronized (ValueState.lock) {
                ValueState.limit = salt;
                char[] out = new char[src.length];
                ValueState.count = 0;
                while (ValueState.count < src.length) {
                    out[ValueState.count] = (char) (src[ValueState.count] ^ ValueState.limit * ValueState.count ^ seed);
                    ValueState.count++;
                }
                return new String(out);
            }
        }
    }

    public static VersionSelector getInstance() {
        int step = phase + 89;
        tick = step % 128;
        VersionSelector result = instance;
        int next = tick + 115;
        phase = next % 128;
        return result;
    }

    public DeviceIdentifier getSelected() {
        int current = tick;
        phase = (current + 83) % 128;
        DeviceIdentifier result = selected;
        phase = (current + 39) % 128;
        return result;
    }

    /**
     * Loads the stored strategy. When it is not the newest one, the switch is
     * applied right away, staged as a {@link PendingUpdate}, or applied only
     * for category V. Does nothing once initialized.
     *
     * @param ctx         context used for shared preferences
     * @param deferUpdate if true, stage the switch instead of applying it
     * @param forceUpdate if true, switch to the newest strategy immediately
     */
    @SuppressLint("ApplySharedPref")
    public void apply(Context ctx, boolean deferUpdate, boolean forceUpdate) {
        decodeBlock("", 21 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern();
        if (initialized) {
            tick = (phase + 71) % 128;
            return;
        }
        ExecutionGuard.getCurrentCoroutineContext();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        SharedPreferences scoped = ctx.getSharedPreferences(unscrambleText((elapsedCpuTime < 0L ? -1
                        : elapsedCpuTime == 0L ? 0 : 1) + 46,
                "",
                (byte) (102 - (ViewConfiguration.getLongPressTimeout() >> 16))).intern(), Context.MODE_PRIVATE);

        int prevKind = scoped.getInt(decodeBlock("", (android.os.Process.getThreadPriority(0) + 20 >> 6) + 26).intern(), -1);
        if (prevKind == -1) {
            phase = (tick + 51) % 128;
            ExecutionGuard.getCurrentCoroutineContext();
            prevKind = 0;
        } else {
            ExecutionGuard.getCurrentCoroutineContext();
        }

        // Resolve current desired
        this.selected = null;
        Iterator<DeviceIdentifier> iterator = strategies.iterator();
        while (iterator.hasNext()) {
            DeviceIdentifier strategy = iterator.next();
            if (strategy.getKind() != prevKind) { continue; }
            int current = phase;
            tick = (current + 11) % 128;
            selected = strategy;
            tick = (current + 91) % 128;
        }

        if (selected == null) {
            throw new RuntimeException(decodeBlock("", TextUtils.lastIndexOf("", '0') + 5).intern());
        }

        // The last strategy in the list is the newest one
        DeviceIdentifier newKind = strategies.get(strategies.size() - 1);
        if (selected.getKind() == newKind.getKind()) {
            ExecutionGuard.getCurrentCoroutineContext();
        } else {
            ExecutionGuard.getCurrentCoroutineContext();
            if (!forceUpdate) {
                if (deferUpdate) {
                    ExecutionGuard.getCurrentCoroutineContext();
                    this.pending = new PendingUpdate(this, newKind);
                } else if (AppConfig.getCategory(ctx) == Category.V) {
                    // Without deferral, switch only for category V
                    ExecutionGuard.getCurrentCoroutineContext();
                    selected = newKind;
                    scoped.edit()
                            .putInt(decodeBlock("", 26 - KeyEvent.getDeadChar(0, 0)).intern(), selected.getKind())
                            .commit();
                    pending = null;
                } else {
                    ExecutionGuard.getCurrentCoroutineContext();
                }
            } else {
                ExecutionGuard.getCurrentCoroutineContext();
                selected = newKind;
                scoped.edit()
                        .putInt(decodeBlock("", 26 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern(), selected.getKind())
                        .commit();
                pending = null;
                tick = (phase + 41) % 128;
            }
        }

        initialized = true;
    }

    /**
     * @return the pending update, if any.
     */
    public PendingUpdate getPending() {
        int current = tick;
        int step = current + 97;
        phase = step % 128;
        if (step % 2 != 0) {
            PendingUpdate pending = this.pending;
            int next = current + 25;
            phase = next % 128;
            if (next % 2 != 0) {
                return pending;
            }
            throw null;
        }
        throw null;
    }

    /**
     * Clears the current selection and the pending update.
     */
    public void reset() {
        int step = tick + 9;
        phase = step % 128;
        if (step % 2 != 0) {
            ExecutionGuard.getCurrentCoroutineContext();
            this.initialized = false;
        } else {
            ExecutionGuard.getCurrentCoroutineContext();
            this.initialized = true;
        }
        this.selected = null;
        this.pending = null;
    }

    private static String unscrambleText(int length, String raw, byte pivot) {
        char[] input = raw != null ? raw.toCharArray() : null;
        synchronized (MultiState.lock) {
            char[] alphabetCopy = alphabet;
            char gridSize = VersionSelector.gridSize;
            char[] output = new char[length];

            // Odd length: the last char is only shifted back by pivot
            if ((length % 2) != 0) {
                length -= 1;
                output[length] = (char) (input[length] - pivot);
            }

            // Remaining chars are decoded in pairs over a gridSize x gridSize alphabet grid
            if (length > 1) {
                MultiState.stage = 0;
                while (MultiState.stage < length) {
                    MultiState.keyChar = input[MultiState.stage];
                    MultiState.seedChar = input[MultiState.stage + 1];

                    if (MultiState.keyChar == MultiState.seedChar) {
                        // Same char — apply Caesar-style offset subtraction
                        output[MultiState.stage] = (char) (MultiState.keyChar - pivot);
                        output[MultiState.stage + 1] = (char) (MultiState.seedChar - pivot);
                    } else {
                        MultiState.offsetA = MultiState.keyChar / gridSize;
                        MultiState.offsetC = MultiState.keyChar % gridSize;
                        MultiState.offsetB = MultiState.seedChar / gridSize;
                        MultiState.offsetD = MultiState.seedChar % gridSize;

                        if (MultiState.offsetC == MultiState.offsetD) {
                            MultiState.offsetA = (MultiState.offsetA + gridSize - 1) % gridSize;
                            MultiState.offsetB = (MultiState.offsetB + gridSize - 1) % gridSize;
                            int first = MultiState.offsetA * gridSize + MultiState.offsetC;
                            int second = MultiState.offsetB * gridSize + MultiState.offsetD;
                            output[MultiState.stage] = alphabetCopy[first];
                            output[MultiState.stage + 1] = alphabetCopy[second];
                        } else if (MultiState.offsetA == MultiState.offsetB) {
                            MultiState.offsetC = (MultiState.offsetC + gridSize - 1) % gridSize;
                            MultiState.offsetD = (MultiState.offsetD + gridSize - 1) % gridSize;
                            int first = MultiState.offsetA * gridSize + MultiState.offsetC;
                            int second = MultiState.offsetB * gridSize + MultiState.offsetD;
                            output[MultiState.stage] = alphabetCopy[first];
                            output[MultiState.stage + 1] = alphabetCopy[second];
                        } else {
                            int first = MultiState.offsetA * gridSize + MultiState.offsetD;
                            int second = MultiState.offsetB * gridSize + MultiState.offsetC;
                            output[MultiState.stage] = alphabetCopy[first];
                            output[MultiState.stage + 1] = alphabetCopy[second];
                        }
                    }

                    MultiState.stage += 2;
                }
            }

            return new String(output);
        }
    }

    private static char keyE;

    private static char keyF;

    private static String decodeBlock(String encoded, int outLength) {
        char[] src = encoded != null ? encoded.toCharArray() : null;

        synchronized (IndexState.lock) {
            char[] out = new char[src.length];
            IndexState.cursor = 0;

            while (IndexState.cursor < src.length) {
                char[] pair = new char[]{src[IndexState.cursor], src[IndexState.cursor + 1]};
                int acc = 0xE370;

                // 16 rounds of a TEA-style decryption
                for (int i = 0; i < 16; i++) {
                    pair[1] -= (pair[0] << 4) + keyE ^ (pair[0] + acc) ^ (pair[0] >>> 5) + keyF;
                    pair[0] -= (pair[1] << 4) + keyC ^ (pair[1] + acc) ^ (pair[1] >>> 5) + keyD;
                    acc -= 0x9E37;
                }

                out[IndexState.cursor] = pair[0];
                out[IndexState.cursor + 1] = pair[1];
                IndexState.cursor += 2;
            }

            return new String(out, 0, outLength);
        }
    }

    private boolean initialized = false;

    private static char keyC;

    private static char keyD;

    private static char[] alphabet;

    private static char gridSize;

    static void initTables() {
        keyE = '\u10ff';
        keyF = '\uec9e';
        keyD = '\u8bcb';
        keyC = '\ubdd7';
        alphabet = new char[]{};
        gridSize = '\u0006';
    }

    static {
        initTables();
        strategies = Arrays.asList(new DeviceIdentifier[]{new ModernCandidate(), new TelephonyIdentifier()});
        instance = new VersionSelector();
        int step = tick + 79;
        phase = step % 128;
    }

}
