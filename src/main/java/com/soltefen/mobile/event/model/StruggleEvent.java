package com.soltefen.mobile.event.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user struggle detected on an event: its type, whether it triggered, and how many events
 * made it up (null when not counted).
 */
public class StruggleEvent {

    public enum StruggleType {
        RAGE_CLICK("rageClick"), DEAD_CLICK("deadClick"), ZOOM("zoom"), TOO_MANY_TILTS("tooManyTilts"),
        FORM_VALIDATION_ERROR("formValidationError");

        public final String configKey;

        StruggleType(String configKey) {
            this.configKey = configKey;
        }

        /** The type's section in the configuration's "struggles" section. */
        public String getConfigKey() {
            return configKey;
        }
    }

    public final StruggleType type;
    public final boolean triggered;
    public final Integer eventCount;

    public StruggleEvent(StruggleType type, boolean triggered, Integer eventCount) {
        this.type = type;
        this.triggered = triggered;
        this.eventCount = eventCount;
    }

    public StruggleType getType() {
        return type;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type.name());
        json.put("triggered", triggered);
        if (eventCount != null) {
            json.put("count", eventCount);
        }
        return json;
    }
}
