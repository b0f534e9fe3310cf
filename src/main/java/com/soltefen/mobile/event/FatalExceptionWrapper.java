/*
 * Wraps an EventSink listener so that fatal-exception events flush pending scheduled work before
 * they are delivered. The lifecycle registry is locked around the flush, and every event, fatal or
 * not, is then passed on to the wrapped listener.
 */
package com.soltefen.mobile.event;

import com.soltefen.mobile.tasks.LifecycleRegistry;
import com.soltefen.mobile.tasks.TaskScheduler;

public class FatalExceptionWrapper {

    public final LifecycleRegistry lifecycleRegistry;

    public final TaskScheduler scheduler;

    public FatalExceptionWrapper(LifecycleRegistry lifecycleRegistry, TaskScheduler scheduler){
        this.lifecycleRegistry = lifecycleRegistry;
        this.scheduler = scheduler;
    }

    public EventSink.Listener wrapListener(final EventSink.Listener listener){
        return new EventSink.Listener() {
            @Override
            public void onEvent(EventData eventData) {
                // Only a Boolean TRUE value counts. A missing attribute or a string "true" is
                // treated as non-fatal.
                boolean isFatalEvent = Boolean.TRUE
                        .equals(eventData.getAttribute("isFatalException"));
                if (isFatalEvent) {
                    try {
                        lifecycleRegistry.lock();
                        // Flushes the Event, Activity and Popup execution modes while the registry
                        // is locked. The finally block releases the lock even if the flush throws.
                        scheduler.flush(1L,
                                TaskScheduler.ExecutionMode.Event,
                                TaskScheduler.ExecutionMode.Activity,
                                TaskScheduler.ExecutionMode.Popup);
                    }finally{
                        lifecycleRegistry.unlock();
                    }
                }
                // Runs after the flush, so the wrapped listener sees a fatal event only once
                // queued work has been flushed.
                listener.onEvent(eventData);
            }
        };
    }
}
