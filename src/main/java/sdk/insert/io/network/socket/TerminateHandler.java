/*
 * On the server's terminate message, logs the arguments, or a note when they are null, and shuts
 * down the network manager.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

import java.util.Arrays;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.NetworkManager;

public final class TerminateHandler implements Emitter.Listener {

  @Override
  public void call(final Object... args) {
    InsertLogger.d("SocketIO device got terminate: " + ((args != null) ? Arrays.toString(args)
        : "args is null"));
    NetworkManager.getInstance().shutdown();
  }
}
