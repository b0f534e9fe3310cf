/*
 * On socket disconnect, clears the connected flag before dispatching the disconnected event with
 * its arguments. Handling of the event therefore already sees the socket as down.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;

public final class DisconnectHandler implements Emitter.Listener {

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got Disconnect");
    AppStateManager.getInstance().setConnected(Boolean.FALSE);
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_SOCKET_DISCONNECTED, args);
  }
}
