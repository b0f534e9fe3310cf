/*
 * Passes the server's notice that a captured screen arrived to the app state machine as a
 * screen-received event. The message arguments are ignored.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;

public final class CaptureModeScreenReceivedHandler implements Emitter.Listener {

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got: captureModeScreenRecieved");
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_CAPTURE_MODE_SCREEN_RECEIVED);
  }
}
