/*
 * Times an interval: start() marks the beginning and elapsedMillis() reads it.
 */
package com.soltefen.mobile.diagnostics;

public interface Stopwatch {

    void start();

    long elapsedMillis();
}
