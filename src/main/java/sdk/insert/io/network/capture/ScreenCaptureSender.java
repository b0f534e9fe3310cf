/*
 * Sends a captured screen to the server in two steps. First it emits a prepare event with an empty
 * payload. Then it registers a listener for the ready event, and that listener pushes the screen
 * data and advances the app state machine. The screen is sent only when the ready reply arrives.
 */
package sdk.insert.io.network.capture;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.NetworkManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.network.payloads.EventType;
import sdk.insert.io.network.socket.AbstractSocketHandler;

public final class ScreenCaptureSender {

  /**
   * The four arguments are captured by the listener and read only when the ready event fires. Any
   * change made to these JSON objects or this bitmap after this call returns is what gets sent.
   */
  public static void sendScreen(final JSONArray jsonArray, final JSONObject metaData,
      final JSONObject
          extraData, final Bitmap screenshot) {


    final JSONObject preparePayload = new JSONObject();
    // Drop any earlier listener, then send the screen once the server reports it is ready
    NetworkManager.getInstance()
        .unregister(EventType.EVENT_READY_TO_RECEIVE_SCREEN.getEventName());
    // The prepare request carries no data; it only asks the server to signal readiness.
    EventDispatcher.emit(EventType.EVENT_PREPARE_TO_RECEIVE_SCREEN.getEventName(), preparePayload);

    NetworkManager.getInstance()
        .register(EventType.EVENT_READY_TO_RECEIVE_SCREEN.getEventName(), new AbstractSocketHandler() {
          @Override
          public void call(final Object... args) {
            try {
              EventDispatcher
                  .dispatchScreen(EventType.EVENT_SCREEN_CAPTURED, jsonArray, metaData, extraData,
                      screenshot,
                      null);
              // The state machine hears of the capture only after dispatchScreen returns without a
              // JSONException. On failure the error is logged and the state is left unchanged.
              AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_CAPTURE_MODE_SCREEN_CAPTURED);
            } catch (JSONException exception) {
              InsertLogger.e(exception, exception.getMessage());
            }
          }
        });
  }
}
