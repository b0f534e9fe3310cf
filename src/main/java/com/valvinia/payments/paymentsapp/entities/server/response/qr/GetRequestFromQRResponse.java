/*
 * Carries the server's reply to a QR lookup. It holds the request amount as a number and as
 * preformatted text, the currency code, the expiry in minutes and as a timestamp, and an event id.
 * It also holds the names and phone numbers of the requesting party and the beneficiary. Gson
 * fills the fields through their @SerializedName keys, the getters expose them read-only, and
 * three helpers derive display strings. Because the class is Parcelable, writeToParcel and the
 * Parcel constructor must handle the same fields in the same order with the same types.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.qr;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetRequestFromQRResponse  extends DefaultRestEntity implements Parcelable {

    @Expose
    @SerializedName("eventExpirationMinutesQuantity")
    private int eventExpirationMinutesQuantity;
    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    @Expose
    @SerializedName("eventExpirationTimestamp")
    private String eventExpirationTimestamp;
    @Expose
    @SerializedName("phoneNumberPrefix")
    private String phoneNumberPrefix;
    @Expose
    @SerializedName("currencyTypeCode")
    private int currencyTypeCode;
    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;
    @Expose
    @SerializedName("partyLastName")
    private String partyLastName;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;
    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;
    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;
    /**
     * Parceled with writeFloat/readFloat, so changing its type means changing both parcel methods.
     */
    @Expose
    @SerializedName("requestAmount")
    private float requestAmount;
    @Expose
    @SerializedName("beneficiaryPhoneNumberPrefix")
    private String beneficiaryPhoneNumberPrefix;
    @Expose
    @SerializedName("beneficiaryPhoneNumber")
    private String beneficiaryPhoneNumber;
    @Expose
    @SerializedName("beneficiaryFirstName")
    private String beneficiaryFirstName;
    @Expose
    @SerializedName("beneficiaryLastName")
    private String beneficiaryLastName;

    public String getBeneficiaryFirstName() {
        return beneficiaryFirstName;
    }

    public String getBeneficiaryLastName() {
        return beneficiaryLastName;
    }

    public String getBeneficiaryPhoneNumber() {
        return beneficiaryPhoneNumber;
    }

    public String getBeneficiaryPhoneNumberPrefix() {
        return beneficiaryPhoneNumberPrefix;
    }

    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public int getEventExpirationMinutesQuantity() {
        return eventExpirationMinutesQuantity;
    }

    public String getEventExpirationTimestamp() {
        return eventExpirationTimestamp;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    /**
     * Joins the beneficiary names with one space, or falls back to whichever name is non-empty;
     * TextUtils.isEmpty treats both null and "" as empty. For example, "Ann" and "Lee" give "Ann
     * Lee", and "Ann" and "" give "Ann". When the first name is empty the last name is returned as
     * is, so if both are empty the result is null or "".
     */
    public String getFullName() {
        if(TextUtils.isEmpty(beneficiaryFirstName))
            return beneficiaryLastName;
        else if (TextUtils.isEmpty(beneficiaryLastName))
            return beneficiaryFirstName;
        else
            return beneficiaryFirstName + " " +beneficiaryLastName;

    }

    /**
     * Plain concatenation with no separator: prefix "12" and number "345" give "12345". Under Java
     * string concatenation a null part becomes the text "null".
     */
    public String getFullPhoneNumber() {
        return beneficiaryPhoneNumberPrefix + beneficiaryPhoneNumber;
    }

    /**
     * Builds the requesting party's name with null checks only, unlike getFullName, so "" counts
     * as present: "" and "Lee" give " Lee". Returns null only when both parts are null.
     */
    public String getName() {
        if(partyFirstName !=null && partyLastName !=null)
            return partyFirstName + " " +partyLastName;

        else if(partyFirstName !=null)
            return  partyFirstName;

        else if (partyLastName != null)
            return  partyLastName;

        else
            return null;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return phoneNumberPrefix;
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

    /**
     * No-argument constructor, which Gson uses when one is available.
     */
    public GetRequestFromQRResponse() {
    }

    /**
     * Zero because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format; the Parcel constructor reads the fields back in
        // exactly this sequence, and any mismatch shifts every later read.
        dest.writeInt(this.eventExpirationMinutesQuantity);
        dest.writeString(this.eventExpirationTimestamp);
        dest.writeString(this.phoneNumberPrefix);
        dest.writeInt(this.currencyTypeCode);
        dest.writeString(this.requestAmountFormatted);
        dest.writeString(this.partyLastName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.requestSubjectDescription);
        dest.writeString(this.partyFirstName);
        dest.writeString(this.eventSerialId);
        dest.writeFloat(this.requestAmount);
        dest.writeString(this.beneficiaryPhoneNumberPrefix);
        dest.writeString(this.beneficiaryPhoneNumber);
        dest.writeString(this.beneficiaryFirstName);
        dest.writeString(this.beneficiaryLastName);
    }

    /**
     * Restores state in the order writeToParcel wrote it; add or move a field in both places
     * together.
     */
    protected GetRequestFromQRResponse(Parcel in) {
        this.eventExpirationMinutesQuantity = in.readInt();
        this.eventExpirationTimestamp = in.readString();
        this.phoneNumberPrefix = in.readString();
        this.currencyTypeCode = in.readInt();
        this.requestAmountFormatted = in.readString();
        this.partyLastName = in.readString();
        this.phoneNumber = in.readString();
        this.requestSubjectDescription = in.readString();
        this.partyFirstName = in.readString();
        this.eventSerialId = in.readString();
        this.requestAmount = in.readFloat();
        this.beneficiaryPhoneNumberPrefix = in.readString();
        this.beneficiaryPhoneNumber = in.readString();
        this.beneficiaryFirstName = in.readString();
        this.beneficiaryLastName = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel;
     * newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<GetRequestFromQRResponse> CREATOR = new Parcelable.Creator<GetRequestFromQRResponse>() {
        @Override
        public GetRequestFromQRResponse createFromParcel(Parcel source) {
            return new GetRequestFromQRResponse(source);
        }

        @Override
        public GetRequestFromQRResponse[] newArray(int size) {
            return new GetRequestFromQRResponse[size];
        }
    };
}
