package com.soltefen.mobile.event;

import android.util.Pair;

import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.event.model.BaseEvent;
import com.soltefen.mobile.event.model.EventInfo;

import java.util.Collection;
import java.util.List;

/**
 * Where processed events go to be sent: each event in turn, a crash (kept and sent before the
 * process ends), the batches the dispatcher takes and the result it reports back.
 */
public interface EventSource {
    void addEvent(EventInfo event);

    void onApplicationTerminate(EventInfo eventInfo);

    void applyConfig(Configuration2 configuration);

    Collection<Integer> getResultCodes();

    void flushEvents(String dispatchId, Glassbox.ActionCallback callback);

    List<? extends BaseEvent> nextEventsBulk() throws IllegalStateException;

    Pair<String, List<Integer>> nextDispatchBatch() throws IllegalStateException;

    void updateResultForDispatch(boolean dispatchSucceeded, int eventsUploaded, int bytesSent);

    String getDispatchId();

    default boolean isPriorityFlush() {
        return false;
    }
}
