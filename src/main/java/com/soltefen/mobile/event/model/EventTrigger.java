package com.soltefen.mobile.event.model;

/**
 * What set off a recorded event; it selects the processing stage and what each processor does
 * with the event.
 */
public class EventTrigger {

    public enum TriggerType {
        Activity, AppBackground, Crash, Custom, Debug, Dialog, Fragment, Key, Metrics, NetworkConnected,
        NetworkLost, PageUnload, PayLoad, Tilt, Touch, View, Web
    }

    private EventTrigger() {
    }
}
