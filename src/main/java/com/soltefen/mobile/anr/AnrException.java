package com.soltefen.mobile.anr;

/**
 * Exception to report main thread blocking.
 */
public class AnrException extends Exception {

    /**
     * The main thread's stack at detection is used as this exception's trace.
     */
    public AnrException(StackTraceElement[] stragglerStack) {
        super("Application Not Responding");
        setStackTrace(stragglerStack);
    }
}
