/*
 * Handles the server's preview-on-device message by dispatching it to the state machine. It then
 * emits a preview-displayed event with session info, whatever state results.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;
import sdk.insert.io.network.realtime.state.machine.AppStateManager.AppStateEvent;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.network.payloads.EventType;

public final class PreviewOnDeviceHandler implements Emitter.Listener {

  /**
   * The event is emitted only for a true flag; call passes true every time.
   */
  private void sendPreviewDisplayed(final boolean previewOnDevice) {
    if (previewOnDevice) {
      final JSONObject json = new JSONObject();
      EventDispatcher
          .addSessionInfo(json, true
          );

      EventDispatcher.emit(EventType.EVENT_PREVIEW_DISPLAYED.getEventName(), json);
    }

  }

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got previewOnDevice");
    AppStateManager.getInstance().dispatch(AppStateEvent.EVENT_PREVIEW_ON_DEVICE, args);
    sendPreviewDisplayed(true);
  }
}
