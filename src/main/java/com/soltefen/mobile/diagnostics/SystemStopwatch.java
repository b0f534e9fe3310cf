/*
 * Measures wall-clock time since start(). Each reading clears the start, so calling
 * elapsedMillis() again without a new start() returns -1.
 */
package com.soltefen.mobile.diagnostics;

public class SystemStopwatch implements Stopwatch {

    public long startTime = -1;

    @Override
    public long elapsedMillis() {
        if (startTime == -1) {
            return startTime;
        }
        long result = System.currentTimeMillis() - startTime;
        startTime = -1;
        return result;
    }

    @Override
    public void start() {
        startTime = System.currentTimeMillis();
    }
}
