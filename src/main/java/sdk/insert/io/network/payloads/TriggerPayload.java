package sdk.insert.io.network.payloads;

import q2.i.d.y.c;

import sdk.insert.io.network.responses.ScreenIdentificationData;
import sdk.insert.io.network.responses.TriggerModel;

/**
 * Body of an identify-mode trigger, filled by field name from the screenIdentificationData and
 * conditions keys.
 */
public class TriggerPayload {

  @c("screenIdentificationData")
  public ScreenIdentificationData screenIdentificationData;

  @c("conditions")
  public TriggerModel.Conditions conditions;

}
