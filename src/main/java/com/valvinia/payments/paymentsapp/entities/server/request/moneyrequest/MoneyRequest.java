/*
 * Request body for asking money from one or more recipients, serialized to JSON by Gson through
 * the annotations on each field. The constructor takes the group flag as a boolean but stores it
 * as an int, and isSendeeIsGroupSwitch turns it back, so the JSON carries 1 or 0 while callers see
 * true or false. Each recipient is a SendeeDataListItem holding a phone number and its prefix.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoneyRequest implements DefaultRestBody {

  @SerializedName("currencyTypeCode")
  @Expose
  private int currencyTypeCode;

  @SerializedName("currentPassword")
  @Expose
  private String currentPassword;

  @SerializedName("paymentMeanSerialId")
  @Expose
  private String paymentMeanSerialId;

  @SerializedName("requestAmount")
  @Expose
  private double requestAmount;

  @SerializedName("requestSubjectDescription")
  @Expose
  private String requestSubjectDescription;

  @SerializedName("sendeeDataList")
  @Expose
  private List<SendeeDataListItem> sendeeDataList;

  /**
   * Sent as a JSON number rather than a boolean: 1 for a group recipient, 0 otherwise.
   */
  @SerializedName("sendeeIsGroupSwitch")
  @Expose
  private int sendeeIsGroupSwitch;

  public MoneyRequest(int currencyTypeCode, List<SendeeDataListItem> sendeeDataList,
      boolean sendeeIsGroupSwitch, double requestAmount, String requestSubjectDescription,
      String currentPassword, String paymentMeanSerialId) {
    this.currencyTypeCode = currencyTypeCode;
    this.sendeeDataList = sendeeDataList;
    // The constructor is the only writer of this field, so it only ever holds 0 or 1.
    this.sendeeIsGroupSwitch = sendeeIsGroupSwitch ? 1 : 0;
    this.requestAmount = requestAmount;
    this.requestSubjectDescription = requestSubjectDescription;
    this.currentPassword = currentPassword;
    this.paymentMeanSerialId = paymentMeanSerialId;
  }

  public int getCurrencyTypeCode() {
    return currencyTypeCode;
  }

  public String getCurrentPassword() {
    return currentPassword;
  }

  public String getPaymentMeanSerialId() {
    return paymentMeanSerialId;
  }

  public double getRequestAmount() {
    return requestAmount;
  }

  public String getRequestSubjectDescription() {
    return requestSubjectDescription;
  }

  public List<SendeeDataListItem> getSendeeDataList() {
    return sendeeDataList;
  }

  /**
   * True only for exactly 1, so a stored 0 reads back as false.
   */
  public boolean isSendeeIsGroupSwitch() {
    return sendeeIsGroupSwitch == 1;
  }
}
