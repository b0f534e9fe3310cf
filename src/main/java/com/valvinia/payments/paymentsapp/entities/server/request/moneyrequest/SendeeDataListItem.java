/*
 * One recipient of a money request, identified by a phone number and a separate prefix, both kept
 * as strings and sent as one element of the sendeeDataList array in MoneyRequest.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendeeDataListItem {

  @SerializedName("sendeePhoneNumber")
  @Expose
  private String sendeePhoneNumber;

  @SerializedName("sendeePhoneNumberPrefix")
  @Expose
  private String sendeePhoneNumberPrefix;

  public SendeeDataListItem(String sendeePhoneNumber, String sendeePhoneNumberPrefix) {
    this.sendeePhoneNumber = sendeePhoneNumber;
    this.sendeePhoneNumberPrefix = sendeePhoneNumberPrefix;
  }

  public String getSendeePhoneNumber() {
    return sendeePhoneNumber;
  }

  public String getSendeePhoneNumberPrefix() {
    return sendeePhoneNumberPrefix;
  }
}
