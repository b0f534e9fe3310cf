/*
 * Accepts every event unchanged: process ignores both the event and its trigger type and reports
 * it as processed.
 */
package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.errors.RecordingCheckedException;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;

public class PassThroughProcessor extends EventProcessor {

    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType eventType) throws RecordingCheckedException {
        return ProcessResult.Processed;
    }
}
