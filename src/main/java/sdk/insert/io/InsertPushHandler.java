package sdk.insert.io;

import java.util.Map;

import sdk.insert.io.events.EventsManager;
import sdk.insert.io.logging.InsertLogger;

/**
 * Handles a push sent by the messaging backend: the insert it names is fetched and shown.
 */
public final class InsertPushHandler {

    private InsertPushHandler() {
    }

    public static void handleInsertPush(Map<String, String> data) {
        if (Insert.getInstance() == null || !Insert.isInsertPush(data)) {
            return;
        }
        try {
            EventsManager.getInstance().showPushedInsert(Integer.parseInt(data.get(Insert.PUSH_KEY)));
        } catch (NumberFormatException e) {
            InsertLogger.w(e, "Push without a valid insert id: " + data.get(Insert.PUSH_KEY));
        }
    }
}
