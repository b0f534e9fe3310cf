/*
 * Handles the server's paired-mode-update message by dispatching it with its arguments. When the
 * state machine then reports the paired state, it emits a paired-mode-updated event carrying
 * session info.
 */
package sdk.insert.io.network.socket;

import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppState;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.network.payloads.EventType;

public final class PairedModeUpdateHandler extends AbstractSocketHandler {

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got: pairedModeUpdate");
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_PAIR_MODE_UPDATE, args);
    // This compares against the exact paired state, so ending up in any other state after the
    // dispatch sends no reply.
    if (AppStateManager.getInstance().getState().equals(AppState.STATE_PAIRED)) {
      final JSONObject json = new JSONObject();
      EventDispatcher
          .addSessionInfo(json, true
          );

      EventDispatcher.emit(EventType.EVENT_PAIRED_MODE_UPDATED.getEventName(), json);
    }
  }
}
