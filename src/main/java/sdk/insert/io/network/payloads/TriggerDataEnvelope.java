package sdk.insert.io.network.payloads;

import q2.i.d.y.c;

/**
 * Wrapper whose data key holds the trigger payload.
 */
public class TriggerDataEnvelope {

  @c("data")
  public TriggerPayload data;

}
