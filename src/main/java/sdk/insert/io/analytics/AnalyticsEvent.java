/*
 * Turns one tracked event into the flat JSON object the analytics pipeline sends. A Tracker builds
 * it from its EventData plus either a raw JSON payload or a stamped action, and toJson merges
 * those sources into one object.
 */
package sdk.insert.io.analytics;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;

public class AnalyticsEvent {

    private JSONObject payload;
    private final String eventName;
    private final JSONObject extraData;
    private String endpointUrl;
    /**
     * Both constructors overwrite this with the time the EventData captured.
     */
    private long timestamp = -1;

    private Stamped action;

    public AnalyticsEvent(JSONObject payload, Tracker.EventData data) {
        this.payload = payload;
        this.eventName = data.getName();
        this.extraData = data.getEventData();
        this.endpointUrl = data.getEndpoint();
        this.timestamp = data.getTimestamp();
    }

    public AnalyticsEvent(Stamped action, Tracker.EventData data) {
        this.action = action;
        this.eventName = data.getName();
        this.extraData = data.getEventData();
        this.endpointUrl = data.getEndpoint();
        this.timestamp = data.getTimestamp();
    }

    /**
     * Later puts win for the same key, so payload keys can replace event and timestamp and extra
     * data keys replace payload keys; a payload timestamp of 5 with an extra data timestamp of 7
     * yields 7. Returns null if any put fails.
     */
    public JSONObject toJson() {
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put("event", this.eventName);
            eventObj.put("timestamp", this.timestamp);
            if (action != null) {
                action.writeTo(eventObj, eventName);
            }
            if (this.payload != null) {
                for (Iterator<String> iter = this.payload.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    eventObj.put(key, this.payload.get(key));
                }
            }
            if (this.extraData != null) {
                for (Iterator<String> iter = this.extraData.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    eventObj.put(key, this.extraData.get(key));
                }
            }
            if(!TextUtils.isEmpty(endpointUrl)) {
                eventObj.put("endpointURL", endpointUrl);
            }

            // AnalyticsManager reads and strips this key to send session-end events without
            // batching.
            if(eventName.equals(EventType.APP_SESSION_END.getValue())) {
                eventObj.put("sendMode", "immediate");
            }

        } catch (JSONException e) {
            InsertLogger.e(e.getMessage());
            return null;
        }
        return eventObj;
    }

}
