/*
 * Forwards the server's reset-state message, with its arguments, to the app state machine as a
 * reset event. Nothing is sent back.
 */
package sdk.insert.io.network.socket;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;

public final class ResetStateHandler extends AbstractSocketHandler {

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got: resetState");
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_RESET_STATE, args);
  }
}
