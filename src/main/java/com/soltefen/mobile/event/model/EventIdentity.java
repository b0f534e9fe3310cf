package com.soltefen.mobile.event.model;

/**
 * Which session an event belongs to and its number within it.
 */
public interface EventIdentity {
    int getNumber();

    String getEventSessionId();
}
