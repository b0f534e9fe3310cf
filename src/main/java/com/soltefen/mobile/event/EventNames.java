/*
 * Shared string constants for event names and crash-report attribute keys. As interface fields
 * they are implicitly public, static and final.
 */
package com.soltefen.mobile.event;

public interface EventNames {

    static final String CONTEXT = "Context";
    static final String DOM = "dom";
    static final String RAW_HTTP = "rawhttp";
    static final String FOCUS = "Focus";
    static final String FOCUS_TIME = "FocusTime";
    static final String RAW_CAPTURE = "rawCapture";
    static final String PAGE_UNLOAD = "PageUnload";
    static final String PAGE_UNLOAD_METRICS = "PageUnloadMetrics";
    static final String APP_BACKGROUND = "AppBackground";
    static final String PAGE_UNLOAD_FRAGMENTS_METRICS = "PageUnloadFragmentsMetrics";
    static final String ACTIVITY_LOADED = "ActivityLoaded";
    static final String FRAGMENT_LOADED = "FragmentLoaded";

    static final String EXCEPTION = "exception";
    static final String RUNNING_THREADS = "runningThreads";
    static final String CURRENT_THREAD = "currentThread";
    static final String CRASH_DURATION = "crashDuration";
    /**
     * Matches the literal "isFatalException" key that FatalExceptionWrapper checks before
     * forwarding an event.
     */
    static final String IS_FATAL_EXCEPTION = "isFatalException";
    static final String ANR_SEQUENCE_COUNT = "anrSequenceCount";
}
