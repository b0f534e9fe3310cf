package com.soltefen.mobile.storage;

/**
 * A queue that takes back events read from the database (events of earlier sessions).
 */
public interface BatchEventQueue<E> {
    boolean enqueueEvents(Iterable<E> events);

    boolean isBatchReporting();

    void onCrawlingFailure();

    boolean isReportingEnabled();
}
