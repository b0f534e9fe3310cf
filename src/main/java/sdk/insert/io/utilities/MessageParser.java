package sdk.insert.io.utilities;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import sdk.insert.io.logging.InsertLogger;

/**
 * Turns the SDK's JSON messages into request bodies, and logs the messages the socket sends.
 */
public final class MessageParser {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private MessageParser() {
    }

    public static RequestBody parse(String json) {
        return RequestBody.create(JSON, json);
    }

    public static void parseMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            InsertLogger.w("Socket message: " + json.optString("message", message));
        } catch (JSONException e) {
            InsertLogger.w("Socket message: " + message);
        }
    }
}
