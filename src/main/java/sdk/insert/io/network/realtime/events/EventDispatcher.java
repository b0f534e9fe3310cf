package sdk.insert.io.network.realtime.events;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import sdk.insert.io.Insert;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.payloads.EventType;
import sdk.insert.io.network.payloads.TriggerDataEnvelope;
import sdk.insert.io.network.payloads.TriggerPayload;
import sdk.insert.io.network.realtime.NetworkManager;
import sdk.insert.io.utilities.DeviceInfo;

/**
 * Sends the SDK's events on the backend's socket.
 */
public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static void emit(String eventName, JSONObject payload) {
        NetworkManager.getInstance().emit(eventName, payload);
    }

    /**
     * Sends a captured screen: its views, the screenshot as base64 PNG and, when identifying, the
     * trigger conditions found on it.
     */
    public static void dispatchScreen(EventType type, JSONArray elements, JSONObject views, JSONObject screen,
                                      Bitmap screenshot, JSONArray conditions) throws JSONException {
        JSONObject payload = new JSONObject();
        addSessionInfo(payload, true);
        payload.put("elements", elements);
        payload.put("views", views);
        payload.put("screen", screen);
        if (screenshot != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, png);
            payload.put("screenshot", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        }
        if (conditions != null) {
            payload.put("conditions", conditions);
        }
        emit(type.getEventName(), payload);
    }

    public static void addSessionInfo(JSONObject json, boolean withDevice) {
        try {
            json.put("appKey", Insert.getAppKey());
            if (withDevice) {
                json.put("deviceId", DeviceInfo.getDeviceId());
            }
        } catch (JSONException e) {
            InsertLogger.e(e, e.getMessage());
        }
    }

    public static void dispatchError(Object... args) {
        InsertLogger.w("Socket error: " + (args == null ? "" : Arrays.toString(args)));
    }

    public static TriggerPayload parseTriggerPayload(String json) {
        TriggerDataEnvelope envelope = new Gson().fromJson("{\"data\":" + json + "}", TriggerDataEnvelope.class);
        return envelope == null ? null : envelope.data;
    }
}
