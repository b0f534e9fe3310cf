/*
 * Request body that names a money request and an event by their serial ids and carries the user's
 * current password, serialized by Gson from the annotated fields. The same body shape serves both
 * approving and denying; nothing in it records which of the two is meant.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoneyRequestApproveOrDenyRequest implements DefaultRestBody {

  @SerializedName("currentPassword")
  @Expose
  private String currentPassword;

  @SerializedName("eventSerialId")
  @Expose
  private String eventSerialId;

  @SerializedName("requestSerialId")
  @Expose
  private String requestSerialId;

  /**
   * Argument order differs from field order: the request id comes first and the event id last.
   */
  public MoneyRequestApproveOrDenyRequest(String requestSerialId, String currentPassword,
      String eventSerialId) {
    this.requestSerialId = requestSerialId;
    this.currentPassword = currentPassword;
    this.eventSerialId = eventSerialId;
  }

  public String getCurrentPassword() {
    return currentPassword;
  }

  public String getEventSerialId() {
    return eventSerialId;
  }

  public String getRequestSerialId() {
    return requestSerialId;
  }
}
