package sdk.insert.io.network.realtime.state.machine;

import android.app.Activity;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.insert.io.actions.InsertAction;
import sdk.insert.io.actions.InsertsManager;
import sdk.insert.io.actions.VisualInsertManager;
import sdk.insert.io.events.InsertEvent;
import sdk.insert.io.listeners.ActivityTracker;
import sdk.insert.io.network.payloads.TriggerPayload;
import sdk.insert.io.network.responses.InsertModel;
import sdk.insert.io.screen.ScreenCaptureTask;
import sdk.insert.io.screen.ScreenIdentificationTask;
import sdk.insert.io.utilities.ActivityViewUtils;

/**
 * The SDK's state towards the backend's socket: connected, paired with the dashboard, and the
 * dashboard's modes (capture, identify, test, preview), moved by the socket's events.
 */
public final class AppStateManager {

    public enum AppState {
        STATE_DISCONNECTED, STATE_CONNECTED, STATE_PAIRED, STATE_CAPTURE_MODE, STATE_IDENTIFY_MODE, STATE_TEST_MODE
    }

    public enum AppStateEvent {
        EVENT_SOCKET_CONNECTED, EVENT_SOCKET_DISCONNECTED, EVENT_PAIR_MODE_UPDATE, EVENT_RESET_STATE,
        EVENT_CAPTURE_MODE_ENTER, EVENT_CAPTURE_MODE_EXIT, EVENT_CAPTURE_MODE_SCREEN_RECEIVED,
        EVENT_CAPTURE_MODE_SCREEN_CAPTURED, EVENT_IDENTIFY_MODE_ENTER, EVENT_IDENTIFY_MODE_EXIT,
        EVENT_TEST_MODE_ENTER, EVENT_TEST_MODE_EXIT, EVENT_PREVIEW_ON_DEVICE
    }

    private static final AppStateManager INSTANCE = new AppStateManager();

    private volatile AppState state = AppState.STATE_DISCONNECTED;
    private volatile Boolean connected = Boolean.FALSE;
    private volatile TriggerPayload triggerPayload;
    private volatile InsertEvent pendingEvent;
    private volatile InsertAction previewAction;

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void dispatch(AppStateEvent event, Object... args) {
        switch (event) {
            case EVENT_SOCKET_CONNECTED:
            case EVENT_RESET_STATE:
                state = AppState.STATE_CONNECTED;
                break;
            case EVENT_SOCKET_DISCONNECTED:
                state = AppState.STATE_DISCONNECTED;
                break;
            case EVENT_PAIR_MODE_UPDATE:
                // The dashboard sends {"paired": true|false}.
                JSONObject pairing = firstJson(args);
                boolean paired = pairing != null && pairing.optBoolean("paired", false);
                state = paired ? AppState.STATE_PAIRED : AppState.STATE_CONNECTED;
                break;
            case EVENT_CAPTURE_MODE_ENTER:
                state = AppState.STATE_CAPTURE_MODE;
                captureScreen(ActivityTracker.getInstance().getTopActivity());
                break;
            case EVENT_IDENTIFY_MODE_ENTER:
                state = AppState.STATE_IDENTIFY_MODE;
                break;
            case EVENT_TEST_MODE_ENTER:
                state = AppState.STATE_TEST_MODE;
                break;
            case EVENT_CAPTURE_MODE_EXIT:
            case EVENT_IDENTIFY_MODE_EXIT:
            case EVENT_TEST_MODE_EXIT:
                state = AppState.STATE_PAIRED;
                break;
            case EVENT_PREVIEW_ON_DEVICE:
                showPreview(firstJson(args));
                break;
            default:
                break;
        }
    }

    /**
     * In capture mode, sends the activity's screen to the dashboard; in identify mode, also the
     * conditions of the trigger being identified that the screen holds.
     */
    public void captureScreen(Activity activity) {
        if (activity == null || ActivityViewUtils.getRootView(activity) == null) {
            return;
        }
        if (isCaptureMode()) {
            new ScreenCaptureTask(activity, null).execute(ActivityViewUtils.getRootView(activity));
        } else if (isIdentifyMode() && triggerPayload != null && triggerPayload.screenIdentificationData != null) {
            new ScreenIdentificationTask(activity,
                    triggerPayload.conditions == null ? new java.util.ArrayList<>() : triggerPayload.conditions.toConditionData(),
                    triggerPayload.screenIdentificationData, null).execute(ActivityViewUtils.getRootView(activity));
        }
    }

    private static JSONObject firstJson(Object... args) {
        return args != null && args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : null;
    }

    /**
     * The dashboard's preview carries a whole insert, shown at once without a trigger.
     */
    private void showPreview(JSONObject insertJson) {
        if (insertJson == null) {
            return;
        }
        InsertModel model = new Gson().fromJson(insertJson.toString(), InsertModel.class);
        previewAction = InsertsManager.getInstance().add(model);
        pendingEvent = new InsertEvent(InsertEvent.EventActions.PREVIEW.action, 0, null, 0);
        VisualInsertManager.getInstance().show(pendingEvent, previewAction);
    }

    public static JSONObject buildIdentifyObject(JSONObject args) throws JSONException {
        JSONObject identify = new JSONObject();
        identify.put("screenIdentificationData", args.getJSONObject("screen"));
        identify.put("conditions", args.optJSONObject("conditions"));
        return identify;
    }

    public AppState getState() {
        return state;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public boolean isCaptureMode() {
        return state == AppState.STATE_CAPTURE_MODE;
    }

    public boolean isIdentifyMode() {
        return state == AppState.STATE_IDENTIFY_MODE;
    }

    public boolean isTestMode() {
        return state == AppState.STATE_TEST_MODE;
    }

    public void setTriggerPayload(TriggerPayload triggerPayload) {
        this.triggerPayload = triggerPayload;
    }

    public InsertEvent getPendingEvent() {
        return pendingEvent;
    }

    public InsertAction getPreviewAction() {
        return previewAction;
    }
}
