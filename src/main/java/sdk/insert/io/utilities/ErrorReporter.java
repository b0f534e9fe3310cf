package sdk.insert.io.utilities;

import org.json.JSONException;

import java.util.Map;
import org.json.JSONObject;

import sdk.insert.io.analytics.AnalyticsManager;
import sdk.insert.io.analytics.DismissType;
import sdk.insert.io.analytics.EventType;
import sdk.insert.io.analytics.Tracker;

/**
 * Sends the SDK's own errors to the backend as analytics events.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable throwable) {
        reportException(throwable, throwable.getMessage());
    }

    public static void reportException(Throwable throwable, String message) {
        send("exception", throwable.getClass().getName() + ": " + message);
    }

    public static void reportError(DismissType.ErrorReason reason, String message) {
        send(reason.getValue(), message);
    }

    public static void reportEvent(EventType event, Tracker tracker, Map<String, Object> attrs) {
        tracker.track(event.getValue(), new JSONObject(attrs), null);
    }

    public static void reportError(Tracker tracker, DismissType.ErrorReason reason, JSONObject data) {
        try {
            data.put("reason", reason.getValue());
        } catch (JSONException ignored) {
        }
        tracker.track(EventType.SDK_ERROR.getValue(), data, null);
    }

    /**
     * Adds the video's state to an event's attributes.
     */
    public static void addVideoData(Map<String, Object> attrs, String insertId, boolean playing, boolean hasPlayer,
                                    long segmentMillis, int durationMillis) {
        attrs.put("insertId", insertId);
        attrs.put("playing", playing);
        attrs.put("hasPlayer", hasPlayer);
        attrs.put("segmentDurationMillis", segmentMillis);
        attrs.put("videoLengthMillis", durationMillis);
    }

    private static void send(String reason, String message) {
        try {
            JSONObject data = new JSONObject();
            data.put("reason", reason);
            data.put("message", String.valueOf(message));
            AnalyticsManager.newTracker().track(EventType.SDK_ERROR.getValue(), data, null);
        } catch (JSONException ignored) {
        }
    }
}
