/*
 * Socket.IO listener base that leaves call abstract for each subclass to implement.
 */
package sdk.insert.io.network.socket;

import io.socket.emitter.Emitter;

public abstract class AbstractSocketHandler implements Emitter.Listener {

  @Override
  public abstract void call(Object... args);
}
