/*
 * Records user actions as attribute maps in an event recorder under two categories, and for crash
 * and payload triggers copies the stored attributes back onto the event. process switches on the
 * trigger type. Touch, key and view triggers are recorded under both crashReport and rawCapture,
 * while activity, fragment, tilt, dialog and background triggers are recorded only under
 * crashReport. A Crash trigger collects the crashReport entries and a PayLoad trigger collects the
 * rawCapture entries, wrapping each in a MapPayload on the EventInfo. Every path returns
 * Processed, so this processor never discards an event.
 */
package com.soltefen.mobile.capture.processing;

import android.text.TextUtils;

import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventRecorder;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.events.MapPayload;
import com.soltefen.mobile.view.ViewInfo;

import java.util.HashMap;
import java.util.Map;

public class ActionEventProcessor extends EventProcessor {
    public final EventRecorder eventRecorder;

    public ActionEventProcessor(EventRecorder er){
        eventRecorder = er;
    }

    /**
     * Builds a new map on each call. "action" holds the category's string and "applicationPage"
     * holds the view label, or the activity name when the label is null or empty. componentId,
     * visualName and selector are added only when view info exists and the value is non-empty, so
     * a missing key means there was no value.
     */
    private Map<String,Object> buildEventAttributes(EventInfo eventInfo){
        Map<String, Object> eventAttributes = new HashMap<String, Object>();
        EventType category = eventInfo.getCategory();
        eventAttributes.put("action", category.toString());
        String pageName = TextUtils.isEmpty(eventInfo.getViewLabel()) ? eventInfo.getActivityName() : eventInfo.getViewLabel();
        eventAttributes.put("applicationPage",pageName);
        ViewInfo viewInfo = eventInfo.getViewInfo();
        if(viewInfo != null){
            String id = viewInfo.getViewId();
            if(!TextUtils.isEmpty(id)){
                eventAttributes.put("componentId",id);
            }

            id = viewInfo.getResourceName();
            if(!TextUtils.isEmpty(id)){
                eventAttributes.put("visualName",id);
            }
            id = viewInfo.getSelector();
            if (!TextUtils.isEmpty(id)) {
                eventAttributes.put("selector",id);
            }
        }

        return eventAttributes;
    }

    @Override
    public ProcessResult process(EventInfo info, TriggerType evtType) {
        switch (evtType) {

            case Touch:
            case Key:
            case View:
                // A separate map is built for each record call, so the two categories never share
                // one map instance.
                eventRecorder.record(EventCategory.crashReport,buildEventAttributes(info),info.getDuration());
                eventRecorder.record(EventCategory.rawCapture,buildEventAttributes(info),info.getDuration());
                break;

            case Activity:
            case Fragment:
            case Tilt:
            case Dialog:
            case AppBackground:
                eventRecorder.record(EventCategory.crashReport,buildEventAttributes(info),info.getDuration());
                break;

            case Crash:
                // collect can return null, and then the event's existing attributes are left
                // unchanged.
                Map<String,Object> attrs = eventRecorder.collect(EventCategory.crashReport, info.getDuration());
                if(attrs != null) {
                    info.setAttributes(new MapPayload(attrs));
                }
                break;
            case PayLoad:
                attrs = eventRecorder.collect(EventCategory.rawCapture, info.getDuration());
                if(attrs != null) {
                    info.setAttributes(new MapPayload(attrs));
                }
                break;
            default:
                break;

        }
        return ProcessResult.Processed;
    }
}
