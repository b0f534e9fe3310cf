package sdk.insert.io.network.socket;

import n2.a.a.a.f.c.a.a_2;

/**
 * Base for socket listeners, keeping the callback abstract so each subclass must supply it.
 */
public abstract class AbstractSocketHandler implements a_2 {

  @Override
  public abstract void a(Object... args);
}
