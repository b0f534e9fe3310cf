/*
 * Logs socket connection errors, printing the arguments or an empty string when they are null. It
 * then passes the arguments unchanged to the error dispatcher.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import java.util.Arrays;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.events.EventDispatcher;

public final class ConnectionErrorHandler implements Emitter.Listener {

  @Override
  public void call(final Object... args) {
    InsertLogger
        .d("SocketIO device got connection error: " + ((args != null) ? Arrays.toString(args)
            : ""));
    EventDispatcher.dispatchError(args);
  }
}
