/*
 * Response entity for a group money deposit. Gson fills both the deposit fields and the inherited
 * status fields from the same JSON reply, so one object carries the deposit data and can also be
 * checked with isErrorType.
 */
package com.valvinia.payments.paymentsapp.entities.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupMoneyDeposit extends DefaultRestEntity {
    @SerializedName("referenceNumber")
    @Expose
    private String referenceNumber;
    @SerializedName("accountNumber")
    @Expose
    private int accountNumber;
    @SerializedName("requestSubjectDescription")
    @Expose
    private String requestSubjectDescription;
    @SerializedName("executingDate")
    @Expose
    private String executingDate;
    @SerializedName("currencyTypeCode")
    @Expose
    private int currencyTypeCode;
    @SerializedName("requestAmount")
    @Expose
    private int requestAmount;
    @SerializedName("requestAmountFormatted")
    @Expose
    private String requestAmountFormatted;

    public int getAccountNumber() {
        return accountNumber;
    }

    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public String getExecutingDate() {
        return executingDate;
    }

    public String getReferenceNumber() {
        // A reference of "0" is reported as no reference: "0" gives null, and any other value,
        // null included, is returned unchanged.
        if ("0".equals(referenceNumber))
            return null;
        return referenceNumber;
    }

    public int getRequestAmount() {
        return requestAmount;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }
}
