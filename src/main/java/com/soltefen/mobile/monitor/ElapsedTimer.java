/*
 * Measures wall-clock time that accumulates across start and pause calls; getElapsedMs reports the
 * total as of the last pause.
 */
package com.soltefen.mobile.monitor;

/**
 * Wrapper class for recording elapsed time
 */
public class ElapsedTimer {

    public long startTimeMs = 0;
    public long elapsedMs = 0;
    public volatile boolean running = false;

    public ElapsedTimer(){

    }
    public long getElapsedMs() {
        return elapsedMs;
    }

    public void pause() {

        if(running) {
            running = false;
            elapsedMs = System.currentTimeMillis() - startTimeMs;
        }
    }

    public void start() {

        running = true;
        // Backdating the start by the earlier total makes the next pause return the sum: run 300
        // ms, pause, then run 100 ms more gives 400.
        startTimeMs = System.currentTimeMillis() - elapsedMs;
    }
}
