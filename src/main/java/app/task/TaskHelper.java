/*
 * Wraps an Event and reads its token, payload and config, giving null for the token and payload
 * when the event is unavailable. Two static helpers block on a com.google.android.gms or
 * com.huawei.hmf task and return null when it fails or the wait is interrupted. All methods share
 * the static flowCounter and flowState, whose parity picks between a returning path and a throwing
 * one.
 */
package app.task;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.ExecutionException;

import app.policy.Level2;
import app.token.Event;

public final class TaskHelper {
    // Parity counters steering which path runs.
    private static int flowCounter = 1;
    private static int flowState;

    private final Event source;

    public TaskHelper(Event source) {
        this.source = source;
    }

    public static <T> T awaitTask(com.google.android.gms.tasks.Task<T> task) {
        int cursor = flowCounter + 39;
        flowState = cursor % 128;
        // From flowCounter 1 the cursor is 40, which is even, so the task result is kept; on an
        // odd cursor the task is still awaited and then NullPointerException is thrown.
        boolean branch = (cursor % 2 == 0);
        T result;
        try {
            if (!branch) {
                com.google.android.gms.tasks.Tasks.await(task);
                throw null;
            }
            result = com.google.android.gms.tasks.Tasks.await(task);
        } catch (ExecutionException e) {
            return null;
        } catch (InterruptedException e2) {
            return null;
        }
        flowState = (flowCounter + 5) % 128;
        return result;
    }

    public static <T> T awaitTaskResult(Task<T> task) {
        flowState = (flowCounter + 67) % 128;
        T result;
        try {
            result = Tasks.await(task);
        } catch (ExecutionException e) {
            return null;
        } catch (InterruptedException e2) {
            return null;
        }
        int cursor = flowCounter;
        // XOR plus twice AND equals the sum, so mixed is flowCounter + 55; from 1 that is 56,
        // which is even, so the result is returned.
        int mixed = (cursor ^ 55) + ((cursor & 55) << 1);
        flowState = mixed % 128;
        boolean branch = (mixed % 2 == 0);
        if (branch) {
            return result;
        }
        throw new ArithmeticException("/ by zero");
    }

    public final Event getSource() {
        flowCounter = (flowState + 43) % 128;
        Event local = source;
        int next = flowCounter + 71;
        flowState = next % 128;
        if (next % 2 == 0) {
            return local;
        }
        throw null;
    }

    public final String getAuthToken() {
        String token;
        flowState = (flowCounter + 79) % 128;
        if (source.isAvailable()) {
            flowCounter = (flowState + 99) % 128;
            token = source.getToken();
            int current = flowCounter + 55;
            flowState = current % 128;
            boolean valid = (current % 2 == 0);
            if (valid) {
                return token;
            }
            throw null;
        }
        flowCounter = (flowState + 95) % 128;
        return null;
    }

    public final Level2 getConfig() {
        int step = flowState + 11;
        flowCounter = step % 128;
        boolean branch = (step % 2 != 0);
        if (branch) {
            Level2 config = source.getConfig();
            flowCounter = (flowState + 119) % 128;
            return config;
        }
        source.getConfig();
        throw null;
    }

    public final byte[] getPayload() {
        byte[] payload;
        int current = flowCounter + 13;
        flowState = current % 128;
        if (source.isAvailable()) {
            // The payload is fetched before the parity test, so an even gate throws after the
            // read. From the initial state flowState is 14 and gate is 63, which is odd, so the
            // payload is returned.
            int gate = flowState + 49;
            flowCounter = gate % 128;
            payload = source.getPayload();
            if (gate % 2 == 0) {
                throw new ArithmeticException("/ by zero");
            }
            return payload;
        }
        flowState = (flowCounter + 81) % 128;
        return null;
    }
}
