/*
 * Handles the server's capture-mode-enter message. It feeds the enter event, without the message
 * arguments, to the app state machine. Only if the machine then reports capture mode does it emit
 * a capture-mode-entered event with session info and dismiss visible inserts.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

import sdk.insert.io.Insert;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.network.payloads.EventType;

public final class CaptureModeEnterHandler implements Emitter.Listener {

  private void sendCaptureModeEntered() {
    final JSONObject json = new JSONObject();
    EventDispatcher
        .addSessionInfo(json, true
        );

    EventDispatcher.emit(EventType.EVENT_CAPTURE_MODE_ENTERED.getEventName(), json);
  }

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got: captureModeEnter");
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_CAPTURE_MODE_ENTER);
    // The state is checked after the dispatch, so a transition the state machine rejects sends no
    // acknowledgement and leaves inserts on screen.
    if (AppStateManager.getInstance().getState().equals(AppStateManager.AppState.STATE_CAPTURE_MODE)) {
      sendCaptureModeEntered();
      Insert.dismissVisibleInserts();
    }
  }
}
