package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;

/**
 * Keeps touches out of the light event chain: they go through the touch chain.
 */
public class TouchEventFilter extends EventProcessor {
    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType type) {
        return type == TriggerType.Touch ? ProcessResult.Discard : ProcessResult.Processed;
    }

    @Override
    public String toString() {
        return "TouchEventFilter";
    }
}
