/*
 * Gson model wrapping a TriggerPayload under the JSON key "data".
 */
package sdk.insert.io.network.payloads;

import com.google.gson.annotations.SerializedName;

public class TriggerDataEnvelope {

  @SerializedName("data")
  public TriggerPayload data;

}
