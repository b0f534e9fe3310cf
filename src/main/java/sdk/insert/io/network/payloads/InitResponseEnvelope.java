/*
 * Gson model that unwraps an InitModel from the "data" key of a response.
 */
package sdk.insert.io.network.payloads;

import com.google.gson.annotations.SerializedName;

import sdk.insert.io.network.responses.InitModel;

public class InitResponseEnvelope {

  @SerializedName("data")
  public InitModel data;
}
