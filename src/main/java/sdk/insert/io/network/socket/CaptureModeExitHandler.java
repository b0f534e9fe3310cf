/*
 * Handles the server's capture-mode-exit message. It dispatches the exit event to the app state
 * machine, then emits a capture-mode-exited event with session info once capture mode has ended.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.network.payloads.EventType;

public final class CaptureModeExitHandler implements Emitter.Listener {

  private void sendCaptureModeExited() {
    final JSONObject json = new JSONObject();
    EventDispatcher
        .addSessionInfo(json, true
        );

    EventDispatcher.emit(EventType.EVENT_CAPTURE_MODE_EXITED.getEventName(), json);
  }

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got: captureModeExit");
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_CAPTURE_MODE_EXIT);
    // This is checked after the dispatch, so the exit is acknowledged only if the state machine
    // actually left capture mode.
    if (!AppStateManager.getInstance().isCaptureMode()) {
      sendCaptureModeExited();
    }
  }
}
