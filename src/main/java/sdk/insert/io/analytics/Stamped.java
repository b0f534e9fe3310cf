package sdk.insert.io.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.insert.io.actions.InsertAction;
import sdk.insert.io.events.InsertEvent;

/**
 * An insert together with the event that showed it; its analytics carry the insert's and the
 * event's ids.
 */
public class Stamped extends DismissType {

    private final InsertAction action;
    private final InsertEvent event;
    private ErrorReason errorReason;

    public Stamped(InsertAction action, InsertEvent event) {
        this.action = action;
        this.event = event;
    }

    public InsertAction getAction() {
        return action;
    }

    public InsertEvent getEvent() {
        return event;
    }

    @Override
    public int getInsertId() {
        return action == null ? 0 : action.getId();
    }

    @Override
    public int getTriggerId() {
        return event == null ? 0 : event.getTriggerId();
    }

    @Override
    public void setErrorReason(ErrorReason reason) {
        this.errorReason = reason;
    }

    public void writeTo(JSONObject json, String eventName) throws JSONException {
        if (action != null) {
            json.put("insertId", action.getId());
        }
        if (event != null) {
            json.put("triggerId", event.getTriggerId());
            json.put("screen", event.getScreenName());
        }
        if (errorReason != null && EventType.INSERT_NOT_DISPLAYED.getValue().equals(eventName)) {
            json.put("reason", errorReason.getValue());
        }
    }
}
