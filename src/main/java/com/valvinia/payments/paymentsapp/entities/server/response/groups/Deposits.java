/*
 * Holds one deposit entry that Gson fills from a server response; it is carried inside the admin
 * event details list. It pairs raw numbers with text the server has already formatted. Each entry
 * passes between components as a Parcelable, and the Parcel constructor reads fields in exactly
 * the order writeToParcel writes them. The reference number is read through a getter that treats
 * "0" as absent. A second constructor builds an entry from a reference number alone.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Deposits implements Parcelable {
    @SerializedName("currencyTypeCode")
    @Expose
    private int currencyTypeCode;

    @SerializedName("depositRequestTimestamp")
    @Expose
    private String depositRequestTimestamp;

    /**
     * The raw amount, kept next to depositingAmountFormatted so the display text comes from the
     * server rather than from local formatting.
     */
    @SerializedName("depositingAmount")
    @Expose
    private double depositingAmount;

    @SerializedName("depositingAmountFormatted")
    @Expose
    private String depositingAmountFormatted;

    @SerializedName("referenceNumber")
    @Expose
    private String referenceNumber;

    @SerializedName("requestAmountFormatted")
    @Expose
    private String requestAmountFormatted;

    @SerializedName("withdrawalTimingCode")
    @Expose
    private int withdrawalTimingCode;


    /**
     * Reads the seven fields in the same order as writeToParcel. Moving or adding a field on one
     * side only shifts every later read onto the wrong field.
     */
    protected Deposits(Parcel in) {
        currencyTypeCode = in.readInt();
        depositRequestTimestamp = in.readString();
        depositingAmount = in.readDouble();
        depositingAmountFormatted = in.readString();
        referenceNumber = in.readString();
        requestAmountFormatted = in.readString();
        withdrawalTimingCode = in.readInt();
    }

    public static final Creator<Deposits> CREATOR = new Creator<Deposits>() {
        @Override
        public Deposits createFromParcel(Parcel in) {
            return new Deposits(in);
        }

        @Override
        public Deposits[] newArray(int size) {
            return new Deposits[size];
        }
    };

    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public String getDepositRequestTimestamp() {
        return depositRequestTimestamp;
    }

    public double getDepositingAmount() {
        return depositingAmount;
    }

    public String getDepositingAmountFormatted() {
        return depositingAmountFormatted;
    }

    /**
     * Callers get null both when the field is missing and when the server sends "0", so one null
     * check covers both. The raw value, "0" included, is still what gets parcelled.
     */
    public String getReferenceNumber() {
        return "0".equals(referenceNumber) ? null : referenceNumber;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public int getWithdrawalTimingCode() {
        return withdrawalTimingCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currencyTypeCode);
        dest.writeString(depositRequestTimestamp);
        dest.writeDouble(depositingAmount);
        dest.writeString(depositingAmountFormatted);
        dest.writeString(referenceNumber);
        dest.writeString(requestAmountFormatted);
        dest.writeInt(withdrawalTimingCode);
    }

    /**
     * Only the reference number is set. Numeric fields stay 0 and the other strings stay null.
     */
    public Deposits(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
