package sdk.insert.io.utilities;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;

/**
 * JSON writes that log a failure instead of throwing.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            InsertLogger.e(e, e.getMessage());
        }
    }
}
