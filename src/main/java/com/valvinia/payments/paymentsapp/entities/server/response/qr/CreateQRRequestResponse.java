/*
 * Holds the server's reply to creating a QR payment request: an expiration timestamp, a timer in
 * seconds, the amount with its server-formatted text, identifiers, an account number and a link
 * address. Gson fills the fields from the annotated JSON keys. linkAddress and retryCounter can
 * also be set, so callers may change them after the reply arrives. The class parcels its twelve
 * fields in one fixed order that writeToParcel and the Parcel constructor share, and changes to
 * either must keep them in step.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.qr;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateQRRequestResponse extends DefaultRestEntity implements Parcelable {
    @Expose
    @SerializedName("eventExpirationTimestamp")
    private String eventExpirationTimestamp;
    /**
     * Seconds, as read from the JSON. getTimerInMiliSeconds multiplies it by 1000.
     */
    @Expose
    @SerializedName("timer")
    private int timer;
    @Expose
    @SerializedName("currencyTypeCode")
    private int currencyTypeCode;
    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;
    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;
    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;
    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;
    @Expose
    @SerializedName("accountNumber")
    private int accountNumber;
    @Expose
    @SerializedName("requestAmount")
    private float requestAmount;
    @Expose
    @SerializedName("sessionInstanceSerialId")
    private String sessionInstanceSerialId;
    @SerializedName("linkAddress")
    private String linkAddress;
    /**
     * Filled from JSON but also settable, so the value parcelled and returned is whatever a caller
     * last set, not necessarily what the server sent.
     */
    @Expose
    @SerializedName("retryCounter")
    private int retryCounter;

    public int getAccountNumber() {
        return accountNumber;
    }

    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public String getEventExpirationTimestamp() {
        return eventExpirationTimestamp;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    /**
     * Uses the same "0"-to-null mapping as the accept response. The raw value is what gets
     * parcelled, so the mapping applies again after unparceling.
     */
    public String getReferenceNumber() {
        // a reference number of "0" means there is none
        if ("0".equals(referenceNumber)) {
            return null;
        }
        return referenceNumber;
    }

    public float getRequestAmount() {
        return requestAmount;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    public int getRetryCounter() {
        return retryCounter;
    }

    public String getSessionInstanceSerialId() {
        return sessionInstanceSerialId;
    }

    public int getTimer() {
        return timer;
    }

    /**
     * timer is given in seconds
     * @return timer in miliseconds
     */
    public int getTimerInMiliSeconds() {
         // Plain int multiplication: a timer of 90 gives 90000, and a timer of 0 gives 0.
         return timer * 1000;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public void setRetryCounter(int retryCounter) {
        this.retryCounter = retryCounter;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here defines the parcel layout that the constructor below reads back.
        // The string, int and float slots must line up exactly.
        dest.writeString(this.eventExpirationTimestamp);
        dest.writeInt(this.timer);
        dest.writeInt(this.currencyTypeCode);
        dest.writeString(this.requestAmountFormatted);
        dest.writeString(this.requestSubjectDescription);
        dest.writeString(this.referenceNumber);
        dest.writeString(this.eventSerialId);
        dest.writeInt(this.accountNumber);
        dest.writeFloat(this.requestAmount);
        dest.writeString(this.sessionInstanceSerialId);
        // linkAddress is parcelled whether it came from JSON or from setLinkAddress, so either
        // value survives the round trip.
        dest.writeString(this.linkAddress);
        dest.writeInt(this.retryCounter);
    }

    /**
     * Gson uses this before it sets the fields by reflection. Built directly, every string is null
     * and every number is zero.
     */
    public CreateQRRequestResponse() {
    }

    protected CreateQRRequestResponse(Parcel in) {
        this.eventExpirationTimestamp = in.readString();
        this.timer = in.readInt();
        this.currencyTypeCode = in.readInt();
        this.requestAmountFormatted = in.readString();
        this.requestSubjectDescription = in.readString();
        this.referenceNumber = in.readString();
        this.eventSerialId = in.readString();
        this.accountNumber = in.readInt();
        this.requestAmount = in.readFloat();
        this.sessionInstanceSerialId = in.readString();
        this.linkAddress = in.readString();
        this.retryCounter = in.readInt();
    }

    public static final Parcelable.Creator<CreateQRRequestResponse> CREATOR = new Parcelable.Creator<CreateQRRequestResponse>() {
        @Override
        public CreateQRRequestResponse createFromParcel(Parcel source) {
            return new CreateQRRequestResponse(source);
        }

        @Override
        public CreateQRRequestResponse[] newArray(int size) {
            return new CreateQRRequestResponse[size];
        }
    };
}
