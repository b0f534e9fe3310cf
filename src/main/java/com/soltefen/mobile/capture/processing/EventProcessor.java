/*
 * Base link of a chain of event handlers. handle runs the subclass's process, logs its duration
 * when debug logging is on, then either aborts or forwards the same event and trigger type to the
 * next handler. A Discard result becomes a RuntimeFailureException, so later processors never see
 * that event, and a null next ends the chain. The order of links is set through setNext.
 */
package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.errors.RecordingCheckedException;
import com.soltefen.mobile.errors.RuntimeFailureException;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.viewstack.AgentContext;

/**
 * Base class for all such event processors.
 * Each processor actually is a Link in the Chain of Responsibility pattern.
 */
public abstract class EventProcessor implements EventHandler {

    public static final Logger LOGGER = LogFactory.getLogger(EventProcessor.class);
    /**
     * Successor in the chain, or null for the last processor.
     */
    public EventHandler next;
    public AgentContext services;
    public boolean debugSeparators;

    public EventProcessor() {

    }

    /**
     * @param services service locator object.
     */
    public EventProcessor(AgentContext services) {
        this.services = services;
    }

    public abstract ProcessResult process(EventInfo eventInfo, TriggerType type) throws RecordingCheckedException;

    @Override
    public void handle(TriggerType type, EventInfo eventInfo) throws RecordingCheckedException {
        long timeStamp = System.currentTimeMillis();
        ProcessResult result = process(eventInfo, type);
        boolean debugEnabled = LOGGER.isDebugEnabled();
        // The separator line needs both enableDebugSeparators and debug logging to be on.
        if(debugSeparators && debugEnabled ) {
            LOGGER.log('d', "==================================================================");
        }
        if (debugEnabled) {
            LOGGER.log('d', "Processor %s processing time took %d", this.toString(), (System.currentTimeMillis() - timeStamp));
        }
        // Checked only after timing is logged, so a discarded event still logs its processing
        // time.
        if (result == ProcessResult.Discard) {
            throw new RuntimeFailureException(String.format("Event aborted at processor %s", this));
        }
        if (next != null) {
            next.handle(type, eventInfo);
        }
    }

    @Override
    public void setNext(EventHandler handler) {
        this.next = handler;
    }

    @Override
    public EventHandler getNext() {
        return next;
    }

    public void enableDebugSeparators(){
        this.debugSeparators = true;
    }

    public enum ProcessResult {
        Discard,
        Processed
    }
}
