package com.soltefen.mobile.diagnostics.cpu;

import android.os.Debug;

import com.soltefen.mobile.diagnostics.CircularList;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the CPU profiler interface which samples the current
 * thread's CPU time relative to wall-clock time.
 */
public class ThreadCpuProfiler implements CpuProfiler {

    public static final int SAMPLE_LIMIT = 4;

    /**
     * Keeps at most four samples; older ones are overwritten.
     */
    public final List<Integer> samples = new CircularList<>(SAMPLE_LIMIT, Integer.class);

    public long lastCpuNanos;
    public long lastWallMillis;

    public ThreadCpuProfiler() {
        lastCpuNanos = Debug.threadCpuTimeNanos();
        lastWallMillis = System.currentTimeMillis();
    }

    @Override
    public void sample() {
        long currentCpuNanos = Debug.threadCpuTimeNanos();
        long currentWallMillis = System.currentTimeMillis();

        // Example: 50 000 000 ns of CPU over 100 ms of wall time gives 50.
        double percentBound = ((currentCpuNanos - lastCpuNanos) / 1000000d) / (double) (currentWallMillis - lastWallMillis) * 100d;

        // negative or undefined values are stored as -1
        samples.add((int) (!(percentBound >= 0) || Double.isInfinite(percentBound) ? -1 : percentBound));

        lastCpuNanos = currentCpuNanos;
        lastWallMillis = currentWallMillis;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public List<Integer> getSamples() {
        // Return a copy of the samples.
        return new ArrayList<>(samples);
    }
}
