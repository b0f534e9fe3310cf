package com.soltefen.mobile.monitor;

/**
 * Holds the foreground and background timers of an activity or fragment.
 */
public class TimerPair {
    public ElapsedTimer foregroundTimer;
    public ElapsedTimer backgroundTimer;

    public TimerPair() {

        foregroundTimer = new ElapsedTimer();
        backgroundTimer = new ElapsedTimer();
    }

    public ElapsedTimer getBackgroundTimer() {

        return backgroundTimer;
    }

    public ElapsedTimer getForegroundTimer() {
        return foregroundTimer;
    }
}
