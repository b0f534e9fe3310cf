package sdk.insert.io.network.payloads;

import q2.i.d.y.c;

import sdk.insert.io.network.responses.InitModel;

/**
 * Wrapper whose data key holds the init model.
 */
public class InitDataEnvelope {

  @c("data")
  public InitModel data;
}
