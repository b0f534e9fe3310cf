package sdk.insert.io.logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the SDK's log lines while remote debug logging is on, so SetupManager can send them.
 */
public final class LogBuffer {

    private static final LogBuffer INSTANCE = new LogBuffer();

    private JSONArray messages = new JSONArray();
    private volatile boolean enabled;
    private long refreshInterval;

    private LogBuffer() {
    }

    public static LogBuffer getInstance() {
        return INSTANCE;
    }

    public void append(String message, String level, String... extra) {
        if (!enabled) {
            return;
        }
        try {
            JSONObject line = new JSONObject();
            line.put("level", level);
            line.put("message", message);
            line.put("time", System.currentTimeMillis());
            if (extra.length > 0) {
                line.put("exception", extra[0]);
            }
            synchronized (this) {
                messages.put(line);
            }
        } catch (JSONException ignored) {
        }
    }

    public synchronized JSONArray getMessages() {
        return messages;
    }

    public synchronized void clear() {
        messages = new JSONArray();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
}
