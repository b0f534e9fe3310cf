/*
 * Logs socket errors, hands the first argument's string form to MessageParser, then dispatches all
 * arguments as an error.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import java.util.Arrays;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.events.EventDispatcher;
import sdk.insert.io.utilities.MessageParser;

public final class ErrorHandler implements Emitter.Listener {

  @Override
  public void call(final Object... args) {
    InsertLogger
        .d("SocketIO device got error: " + ((args != null) ? Arrays.toString(args)
            : ""));

    // Only args[0] is parsed. A null array or a null first element skips parsing but still reaches
    // dispatchError.
    final Object current = (args != null ? args[0] : null);
    if (current != null) {
      MessageParser.parseMessage(current.toString());
    }
    EventDispatcher.dispatchError(args);
  }
}
