package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.errors.RecordingCheckedException;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;

/**
 * One link of a processing chain: it handles the event and hands it to the next link.
 */
public interface EventHandler {
    void handle(TriggerType type, EventInfo eventInfo) throws RecordingCheckedException;

    void setNext(EventHandler handler);

    EventHandler getNext();
}
