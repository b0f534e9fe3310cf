/*
 * Handles the server's identify-mode-enter message. Once the state machine accepts the event, it
 * builds an identify object from the first argument and stores the trigger payload parsed from it
 * in the state manager. It then emits an identify-mode-entered event with session info.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.network.payloads.EventType;

public class IdentifyModeEnterHandler implements Emitter.Listener {

  private void sendIdentifyModeEntered() {
    final JSONObject json = new JSONObject();
    EventDispatcher
        .addSessionInfo(json, true
        );

    EventDispatcher.emit(EventType.EVENT_IDENTIFY_MODE_ENTERED.getEventName(), json);
  }

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got identifyModeEnter");
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_IDENTIFY_MODE_ENTER, args);
    if (AppStateManager.getInstance().isIdentifyMode()) {
      JSONObject json = null;
      try {
        // args[0] must be a JSONObject. A JSONException from building is logged and leaves json
        // null, so nothing is stored or emitted.
        json =
            AppStateManager.buildIdentifyObject((JSONObject) args[0]
            );
      } catch (org.json.JSONException exception) {
        InsertLogger.e(exception, exception.getMessage());
      }

      if (json != null) {
        final String
            str =
            json.toString();
        // The object is serialized to a string and parsed back into the trigger payload. The state
        // manager keeps that payload until IdentifyModeExitHandler clears it.
        AppStateManager.getInstance().setTriggerPayload(EventDispatcher.parseTriggerPayload(str));

        sendIdentifyModeEntered();
      }
    }
  }
}
