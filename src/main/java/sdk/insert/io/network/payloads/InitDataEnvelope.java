/*
 * Gson model for a JSON object whose "data" key holds an InitModel.
 */
package sdk.insert.io.network.payloads;

import com.google.gson.annotations.SerializedName;

import sdk.insert.io.network.responses.InitModel;

public class InitDataEnvelope {

  @SerializedName("data")
  public InitModel data;
}
