package com.soltefen.mobile.anr;

/**
 * This class is a runnable that runs on the main thread. checks if the main
 * thread is responsive.
 */
public class TickFlag implements Runnable {

    /**
     * Volatile because the main thread sets it in run() while the detector thread reads it.
     */
    public volatile boolean ticked;

    public void setTicked(boolean ticked) {
        this.ticked = ticked;
    }

    public boolean getTicked() {
        return ticked;
    }

    @Override
    public void run() {
        ticked = true;
    }
}
