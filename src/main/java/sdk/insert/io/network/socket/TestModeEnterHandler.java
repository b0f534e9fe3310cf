/*
 * Handles the server's test-mode-enter message. It dispatches the event with its arguments and, if
 * the state machine then reports test mode, emits a test-mode-entered event with session info.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.network.payloads.EventType;

public final class TestModeEnterHandler implements Emitter.Listener {

  private void sendTestModeEntered() {
    final JSONObject json = new JSONObject();
    EventDispatcher
        .addSessionInfo(json, true
        );

    EventDispatcher.emit(EventType.EVENT_TEST_MODE_ENTERED.getEventName(), json);
  }

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got testModeEnter");
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_TEST_MODE_ENTER, args);
    // This is checked after the dispatch, so only a transition the state machine accepted is
    // acknowledged.
    if (AppStateManager.getInstance().isTestMode()) {
      sendTestModeEntered();
    }
  }

}
