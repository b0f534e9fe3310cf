/*
 * Holds the reply to paying a debit request as Gson parses it. The fields are a status text, the
 * other party's names, a formatted amount, a subject, an execution date and a reference number.
 * Fields are set from their @SerializedName keys and read through getters; getFullName is the only
 * derived value. Parcelable support writes and reads the seven strings in one fixed order, and
 * CREATOR rebuilds the object.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitcom;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayDebitBizEventResponse extends DefaultRestEntity implements Parcelable {

    @Expose
    @SerializedName("requestStatusDescription")
    private String requestStatusDescription;

    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;

    @Expose
    @SerializedName("partyLastName")
    private String partyLastName;

    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;

    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;

    @Expose
    @SerializedName("executingDate")
    private String executingDate;

    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;


    public String getRequestStatusDescription() {
        return requestStatusDescription;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    public String getExecutingDate() {
        return executingDate;
    }

    public String getReferenceNumber() {
        // Returns the raw value, so unlike BitcomRequestedMoneyDetailsResponse a "0" reference is
        // passed through rather than turned into null.
        return referenceNumber;
    }

    /**
     * @return The full name of the opposite party
     */
    public String getFullName() {
        // A missing name part is left out, for example "Dana".
        String first = partyFirstName != null ? partyFirstName : "";
        String last = partyLastName != null ? partyLastName : "";
        // Trimming the joined text also removes any leading or trailing blanks inside the name
        // fields, and two null parts give an empty string, never null.
        return (first + " " + last).trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor field for field, since a
        // Parcel keeps no field names.
        dest.writeString(this.requestStatusDescription);
        dest.writeString(this.partyFirstName);
        dest.writeString(this.partyLastName);
        dest.writeString(this.requestAmountFormatted);
        dest.writeString(this.requestSubjectDescription);
        dest.writeString(this.executingDate);
        dest.writeString(this.referenceNumber);
    }

    /**
     * No-arg constructor for Gson, which then fills the fields from the JSON.
     */
    public PayDebitBizEventResponse() {
    }

    protected PayDebitBizEventResponse(Parcel in) {
        this.requestStatusDescription = in.readString();
        this.partyFirstName = in.readString();
        this.partyLastName = in.readString();
        this.requestAmountFormatted = in.readString();
        this.requestSubjectDescription = in.readString();
        this.executingDate = in.readString();
        this.referenceNumber = in.readString();
    }

    /**
     * Static CREATOR that Android requires to rebuild this type from a Parcel; it delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<PayDebitBizEventResponse> CREATOR = new Parcelable.Creator<PayDebitBizEventResponse>() {
        @Override
        public PayDebitBizEventResponse createFromParcel(Parcel source) {
            return new PayDebitBizEventResponse(source);
        }

        @Override
        public PayDebitBizEventResponse[] newArray(int size) {
            return new PayDebitBizEventResponse[size];
        }
    };
}
