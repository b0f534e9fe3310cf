package sdk.insert.io.actions;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.insert.io.analytics.AnalyticsManager;
import sdk.insert.io.analytics.DismissType;
import sdk.insert.io.analytics.EventType;
import sdk.insert.io.logging.InsertLogger;

/**
 * Adds how and after how long an insert closed to its dismissal event.
 */
public final class InsertCommandParameterInjector {

    private static final InsertCommandParameterInjector INSTANCE = new InsertCommandParameterInjector();

    private InsertCommandParameterInjector() {
    }

    public static InsertCommandParameterInjector getInstance() {
        return INSTANCE;
    }

    public void handleInsertUserActionAnalytics(int insertId, int triggerId, long displayTime) {
        sendDismissed(insertId, triggerId, displayTime, DismissType.Config.USER);
    }

    public void handleInsertTimeoutAnalytics(int insertId, int triggerId, long displayTime) {
        sendDismissed(insertId, triggerId, displayTime, DismissType.Config.TIMEOUT);
    }

    private void sendDismissed(int insertId, int triggerId, long displayTime, DismissType.Config by) {
        try {
            JSONObject data = new JSONObject().put("insertId", insertId).put("triggerId", triggerId)
                    .put("displayTime", displayTime).put("dismissBy", by.getValue());
            AnalyticsManager.newTracker().track(EventType.INSERT_DISMISSED.getValue(), data, null);
        } catch (JSONException e) {
            InsertLogger.e(e, e.getMessage());
        }
    }
}
