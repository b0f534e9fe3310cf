/*
 * Gson model that pairs screen identification data with trigger conditions, read from the keys
 * "screenIdentificationData" and "conditions". A field stays null when its key is absent.
 */
package sdk.insert.io.network.payloads;

import com.google.gson.annotations.SerializedName;

import sdk.insert.io.network.responses.ScreenIdentificationData;
import sdk.insert.io.network.responses.TriggerModel;

public class TriggerPayload {

  @SerializedName("screenIdentificationData")
  public ScreenIdentificationData screenIdentificationData;

  @SerializedName("conditions")
  public TriggerModel.Conditions conditions;

}
