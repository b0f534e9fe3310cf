package com.soltefen.mobile.event.model;

/**
 * What an event carries: its size in bytes in a batch, and its payload text.
 */
public interface EventPayload {
    int getSize();

    String getDescription();
}
