package sdk.insert.io.network.socket;

import n2.a.a.a.f.c.a.a_2;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;

public final class CaptureModeScreenReceivedHandler implements a_2 {

  @Override
  public void a(final Object... args) {
    InsertLogger.d("SocketIO device got: captureModeScreenRecieved");
    // Only advances the state machine; no reply is emitted.
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_CAPTURE_MODE_SCREEN_RECEIVED);
  }
}
