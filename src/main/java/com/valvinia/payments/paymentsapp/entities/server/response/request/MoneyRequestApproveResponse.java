/*
 * Holds the server's reply after a money request is approved. It carries the status code and
 * description, reference number, amount as a double and as preformatted text, currency code,
 * executing date, group description, event id, party names, and the sendee's phone number and
 * prefix. Gson fills the fields from their @SerializedName keys. getReferenceNumber hides the
 * value "0", setRequestAmountFormatted is the only mutator, and parceling writes and reads every
 * field in one fixed order.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoneyRequestApproveResponse extends DefaultRestEntity implements Parcelable {

    @Expose
    @SerializedName("currencyTypeCode")
    private int currencyTypeCode;
    /**
     * The key string must match the server's JSON key character for character; the field and
     * getPartyLasttName keep the same spelling, and changing only the key leaves the field unset.
     */
    @Expose
    @SerializedName("partyLasttName")
    private String partyLasttName;
    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;
    @Expose
    @SerializedName("requestStatusCode")
    private int requestStatusCode;
    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;
    @Expose
    @SerializedName("requestAmount")
    private double requestAmount;
    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;
    @Expose
    @SerializedName("sendeePhoneNumber")
    private String sendeePhoneNumber;
    @Expose
    @SerializedName("requestStatusDescription")
    private String requestStatusDescription;
    @Expose
    @SerializedName("executingDate")
    private String executingDate;
    @Expose
    @SerializedName("sendeePhoneNumberPrefix")
    private String sendeePhoneNumberPrefix;
    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;
    @Expose
    @SerializedName("groupDesc")
    private String groupDesc;
    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;


    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public String getExecutingDate() {
        return executingDate;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLasttName() {
        return partyLasttName;
    }

    /**
     * Maps the reference "0" to null so callers see a single empty case: "0" gives null, null
     * gives null, and any other string is returned unchanged. The field itself keeps "0", so it is
     * parceled as "0" and hidden again after restore.
     */
    public String getReferenceNumber() {
        if("0".equals(referenceNumber))
            return null;
        else
            return referenceNumber;
    }

    public double getRequestAmount() {
        return requestAmount;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public int getRequestStatusCode() {
        return requestStatusCode;
    }

    public String getRequestStatusDescription() {
        return requestStatusDescription;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    public String getSendeePhoneNumber() {
        return sendeePhoneNumber;
    }

    public String getSendeePhoneNumberPrefix() {
        return sendeePhoneNumberPrefix;
    }

    /**
     * Lets a caller replace the server's formatted amount; the new text is parceled like any other
     * field, so it survives a trip through a Parcel.
     */
    public void setRequestAmountFormatted(String requestAmountFormatted) {
        this.requestAmountFormatted = requestAmountFormatted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is mirrored by the Parcel constructor, including writeInt for the two
        // codes and writeDouble for requestAmount, so both must change together.
        dest.writeInt(this.currencyTypeCode);
        dest.writeString(this.partyLasttName);
        dest.writeString(this.partyFirstName);
        dest.writeInt(this.requestStatusCode);
        dest.writeString(this.referenceNumber);
        dest.writeDouble(this.requestAmount);
        dest.writeString(this.requestSubjectDescription);
        dest.writeString(this.sendeePhoneNumber);
        dest.writeString(this.requestStatusDescription);
        dest.writeString(this.executingDate);
        dest.writeString(this.sendeePhoneNumberPrefix);
        dest.writeString(this.requestAmountFormatted);
        dest.writeString(this.groupDesc);
        dest.writeString(this.eventSerialId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back in writeToParcel's order; a missing or reordered read misaligns every field after
     * it.
     */
    protected MoneyRequestApproveResponse(Parcel in) {
        this.currencyTypeCode = in.readInt();
        this.partyLasttName = in.readString();
        this.partyFirstName = in.readString();
        this.requestStatusCode = in.readInt();
        this.referenceNumber = in.readString();
        this.requestAmount = in.readDouble();
        this.requestSubjectDescription = in.readString();
        this.sendeePhoneNumber = in.readString();
        this.requestStatusDescription = in.readString();
        this.executingDate = in.readString();
        this.sendeePhoneNumberPrefix = in.readString();
        this.requestAmountFormatted = in.readString();
        this.groupDesc = in.readString();
        this.eventSerialId = in.readString();
    }

    /**
     * Android requires this static field by name to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<MoneyRequestApproveResponse> CREATOR = new Parcelable.Creator<MoneyRequestApproveResponse>() {
        @Override
        public MoneyRequestApproveResponse createFromParcel(Parcel source) {
            return new MoneyRequestApproveResponse(source);
        }

        @Override
        public MoneyRequestApproveResponse[] newArray(int size) {
            return new MoneyRequestApproveResponse[size];
        }
    };


}
