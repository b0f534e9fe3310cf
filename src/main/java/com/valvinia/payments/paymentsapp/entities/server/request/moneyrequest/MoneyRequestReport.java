/*
 * Request body for a report about a money request, set once through the constructor and read only
 * by Gson serialization, since it exposes no getters.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoneyRequestReport implements DefaultRestBody {

  @SerializedName("comment")
  @Expose
  private String comment;
  @SerializedName("requestSerialId")
  @Expose
  private String requestSerialId;
  @SerializedName("reportTypeCode")
  @Expose
  private int reportTypeCode;
  @SerializedName("serviceProductId")
  @Expose
  private int serviceProductId;

  /**
   * The service product id comes first here, although its field is declared last; the report type
   * code is a number sent as given.
   */
  public MoneyRequestReport(int serviceProductId, String requestSerialId, int reportTypeCode,
      String comment) {
    this.serviceProductId = serviceProductId;
    this.requestSerialId = requestSerialId;
    this.reportTypeCode = reportTypeCode;
    this.comment = comment;
  }
}
