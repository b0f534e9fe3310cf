package com.soltefen.mobile.capture.processing;

import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.event.model.EventInfo;
import com.soltefen.mobile.event.model.EventTrigger.TriggerType;
import com.soltefen.mobile.viewstack.AgentContext;
import com.soltefen.mobile.viewstack.ViewStackTracker;
import com.soltefen.mobile.x.payload.JsonProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Puts the screens on screen (the view stack, bottom to top) into a page event's metadata, so a
 * new activity, fragment or dialog is recorded together with what it opened over.
 */
public class PageStateProcessor extends EventProcessor {
    public static final String SCREENS_KEY = "screens";

    public PageStateProcessor(AgentContext context) {
        super(context);
    }

    @Override
    public ProcessResult process(EventInfo eventInfo, TriggerType type) {
        if (type != TriggerType.Activity && type != TriggerType.Fragment && type != TriggerType.Dialog) {
            return ProcessResult.Processed;
        }
        ViewStackTracker viewStack = services.getService(2);
        final List<String> screens = viewStack.getScreenNames();
        eventInfo.setPageMetadata(new JsonProvider() {
            @Override
            public JSONObject createJson() {
                JSONObject json = new JSONObject();
                JsonUtils.put(json, SCREENS_KEY, new JSONArray(screens));
                return json;
            }
        });
        return ProcessResult.Processed;
    }

    @Override
    public String toString() {
        return "PageStateProcessor";
    }
}
