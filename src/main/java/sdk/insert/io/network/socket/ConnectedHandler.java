/*
 * On socket connection, emits an empty placeholder event, marks the app state as connected and
 * dispatches the connected event with the raw arguments.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;
import sdk.insert.io.network.realtime.events.EventDispatcher;

public final class ConnectedHandler implements Emitter.Listener {

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got Connected");
    EventDispatcher.emit("dummySocketEvent", new JSONObject());
    // The flag is set before the dispatch, so code run while handling the connect event already
    // sees it as true.
    AppStateManager.getInstance().setConnected(Boolean.TRUE);
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_SOCKET_CONNECTED, args);
  }
}
