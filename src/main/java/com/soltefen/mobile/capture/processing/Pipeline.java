package com.soltefen.mobile.capture.processing;

/**
 * The processing chains a recorded event can go through: the full chain (screens, touches with
 * snapshots), the touch chain, the crash chain and the light event chain.
 */
public interface Pipeline {
    EventHandler getFullStage();

    EventHandler getTouchStage();

    EventHandler getCrashStage();

    EventHandler getEventStage();
}
