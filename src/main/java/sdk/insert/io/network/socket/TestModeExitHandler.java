/*
 * Handles the server's test-mode-exit message. It dispatches the exit event without the message
 * arguments, then emits a test-mode-exited event with session info once test mode is off.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.network.payloads.EventType;

public final class TestModeExitHandler implements Emitter.Listener {

  private void sendTestModeExited() {
    final JSONObject json = new JSONObject();
    EventDispatcher
        .addSessionInfo(json, true
        );

    EventDispatcher.emit(EventType.EVENT_TEST_MODE_EXITED.getEventName(), json);
  }

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got testModeExit");
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_TEST_MODE_EXIT);
    // If the dispatch leaves the app in test mode, no exit event is sent.
    if (!AppStateManager.getInstance().isTestMode()) {
      sendTestModeExited();
    }
  }
}
