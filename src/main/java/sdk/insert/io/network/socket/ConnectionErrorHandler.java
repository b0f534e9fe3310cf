package sdk.insert.io.network.socket;

import n2.a.a.a.f.c.a.a_2;

import java.util.Arrays;

import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.realtime.events.EventDispatcher;

public final class ConnectionErrorHandler implements a_2 {

  @Override
  public void a(final Object... args) {
    // Null args log an empty string rather than failing.
    InsertLogger
        .d("SocketIO device got connection error: " + ((args != null) ? Arrays.toString(args)
            : ""));
    EventDispatcher.dispatchError(args);
  }
}
