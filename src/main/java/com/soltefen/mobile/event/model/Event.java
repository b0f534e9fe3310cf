/*
 * Declares the event contract on top of BaseEvent: number, category, session and correlation ids,
 * payloads, encryption flag, batch size, and clearing of the snapshot.
 */
package com.soltefen.mobile.event.model;

import com.soltefen.mobile.event.EventCategory;

public interface Event extends BaseEvent {
    int getEventNumber();

    void clearModelData();

    EventCategory getType();

    String getStorageKey();

    String getDescription();

    void flush();

    boolean isEncrypted();

    int getBatchSize();

    String getSessionId();

    String getCorrelationId();

    SnapshotKey getModelData();

    byte[] getMetadata();
}
