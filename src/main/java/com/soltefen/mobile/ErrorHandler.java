package com.soltefen.mobile;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

/**
 * Takes errors that recording itself runs into, so they never reach the app: the event being
 * processed is dropped and the error is logged (and, at 's' level, reported).
 */
public class ErrorHandler {
    public static final Logger LOG = LogFactory.getLogger(ErrorHandler.class);
    public int outOfMemoryCount;

    public void handleOutOfMemory(OutOfMemoryError error) {
        outOfMemoryCount++;
        LOG.log('s', "out of memory while processing an event (%d so far); event dropped", error, outOfMemoryCount);
    }
}
