package sdk.insert.io.network.payloads;

import q2.i.d.y.c;

import sdk.insert.io.network.responses.InitModel;

/**
 * Wrapper whose data key holds the init model, the same shape as InitDataEnvelope.
 */
public class InitResponseEnvelope {

  @c("data")
  public InitModel data;
}
