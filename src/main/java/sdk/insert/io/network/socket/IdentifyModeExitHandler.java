/*
 * Handles the server's identify-mode-exit message. Once the state machine is no longer in identify
 * mode, it clears the stored trigger payload and emits an identify-mode-exited event with session
 * info.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.network.payloads.EventType;
import sdk.insert.io.logging.InsertLogger;

public class IdentifyModeExitHandler implements Emitter.Listener {

  private void sendIdentifyModeExited() {
    final JSONObject json = new JSONObject();
    EventDispatcher
        .addSessionInfo(json, true
        );

    EventDispatcher.emit(EventType.EVENT_IDENTIFY_MODE_EXITED.getEventName(), json);
  }

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got identifyModeExit");
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_IDENTIFY_MODE_EXIT, args);
    // If the dispatch leaves the app in identify mode, the payload stored on enter is kept and no
    // exit event is sent.
    if (!AppStateManager.getInstance().isIdentifyMode()) {
      AppStateManager.getInstance().setTriggerPayload(null);
      sendIdentifyModeExited();
    }
  }
}
