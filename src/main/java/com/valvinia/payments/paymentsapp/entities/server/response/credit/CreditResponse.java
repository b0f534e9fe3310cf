/*
 * Holds the server's answer to a credit request. Gson fills the annotated fields from the JSON
 * keys named in @SerializedName, and the object can then be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the thirteen fields of this
 * class in exactly the same order and with the same types, because a Parcel is read back by
 * position. Getters expose the fields, and getmReferenceNumber and getFullNumber add small
 * derivations. Setters exist for twelve fields but not for the formatted amount.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.credit;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data entity representing requesting credit response.
 * Contains data of requesting credit transaction.
 */

public class CreditResponse extends DefaultRestEntity implements Parcelable {

    /**
     * Prefix part of the sendee phone number; getFullNumber puts it directly before
     * mSendeePhoneNumber.
     */
    @Expose
    @SerializedName("phoneNumberPrefix")
    private String mSendeePhoneNumberPrefix;

    @Expose
    @SerializedName("phoneNumber")
    private String mSendeePhoneNumber;

    @Expose
    @SerializedName("partyFirstName")
    private String mPartyFirstName;

    @Expose
    @SerializedName("partyLastName")
    private String mPartyLastName;

    /**
     * The numeric amount. mRequestAmountFormatted is a separate string from the server, so
     * changing this value through setmRequestAmount leaves the formatted text as it was.
     */
    @Expose
    @SerializedName("requestAmount")
    private double mRequestAmount;

    @Expose
    @SerializedName("requestAmountFormatted")
    private String mRequestAmountFormatted;

    @Expose
    @SerializedName("currencyTypeCode")
    private int mCurrencyTypeCode;

    /**
     * Holds the raw value as received. The string "0" is kept here and is only turned into null by
     * the getter.
     */
    @Expose
    @SerializedName("referenceNumber")
    private String mReferenceNumber;

    @Expose
    @SerializedName("executingDate")
    private String mExecutingDate;

    @Expose
    @SerializedName("requestSubjectDescription")
    private String mRequestSubjectDescription;

    @Expose
    @SerializedName("hubRequestUuid")
    private String mHubRequestUuid;

    @Expose
    @SerializedName("requestStatusCode")
    private String mRequestStatusCode;

    @Expose
    @SerializedName("requestStatusDescription")
    private String mRequestStatusDescription;

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel through
     * the protected constructor. newArray only allocates an array of null slots of the given size.
     */
    public static final Creator<CreditResponse> CREATOR = new Creator<CreditResponse>() {
        @Override
        public CreditResponse createFromParcel(Parcel in) {
            return new CreditResponse(in);
        }

        @Override
        public CreditResponse[] newArray(int size) {
            return new CreditResponse[size];
        }
    };

    /**
     * Constructor creating new credit object response when data is accessed by parcel
     *
     * @param in - parcel with CreditResponse object.
     */
    protected CreditResponse(Parcel in) {
        // Reads in the same order that writeToParcel writes: one double, one int, then eleven
        // strings. Reordering or adding a field on only one side shifts every later value into the
        // wrong field.
        mRequestAmount = in.readDouble();
        mCurrencyTypeCode = in.readInt();
        mReferenceNumber = in.readString();
        mExecutingDate = in.readString();
        mRequestSubjectDescription = in.readString();
        mHubRequestUuid = in.readString();
        mRequestStatusCode = in.readString();
        mRequestStatusDescription = in.readString();
        mSendeePhoneNumberPrefix = in.readString();
        mSendeePhoneNumber = in.readString();
        mPartyFirstName = in.readString();
        mPartyLastName = in.readString();
        mRequestAmountFormatted = in.readString();
    }

    /**
     * @return formatted phone number of Sendee converted to single string
     */
    public String getFullNumber() {
        // Plain string concatenation with no separator, so prefix "050" and number "1234567" give
        // "0501234567". A null part appears as the text "null".
        return this.getmSendeePhoneNumberPrefix() + this.getmSendeePhoneNumber();
    }

    public int getmCurrencyTypeCode() {
        return mCurrencyTypeCode;
    }

    public String getmExecutingDate() {
        return mExecutingDate;
    }

    public String getmHubRequestUuid() {
        return mHubRequestUuid;
    }

    public String getmPartyFirstName() {
        return mPartyFirstName;
    }

    public String getmPartyLastName() {
        return mPartyLastName;
    }

    /**
     * Only the exact string "0" maps to null. Values such as "00" or " 0" are returned unchanged,
     * and a null field is returned as null.
     */
    public String getmReferenceNumber() {
        // "0" means no reference number
        if ("0".equals(mReferenceNumber)) {
            return null;
        } else {
            return mReferenceNumber;
        }
    }

    public double getmRequestAmount() {
        return mRequestAmount;
    }

    public String getmRequestAmountFormatted() {
        return mRequestAmountFormatted;
    }

    public String getmRequestStatusCode() {
        return mRequestStatusCode;
    }

    public String getmRequestStatusDescription() {
        return mRequestStatusDescription;
    }

    public String getmRequestSubjectDescription() {
        return mRequestSubjectDescription;
    }

    public String getmSendeePhoneNumber() {
        return mSendeePhoneNumber;
    }

    public String getmSendeePhoneNumberPrefix() {
        return mSendeePhoneNumberPrefix;
    }

    public void setmCurrencyTypeCode(int mCurrencyTypeCode) {
        this.mCurrencyTypeCode = mCurrencyTypeCode;
    }

    public void setmExecutingDate(String mExecutingDate) {
        this.mExecutingDate = mExecutingDate;
    }

    public void setmHubRequestUuid(String mHubRequestUuid) {
        this.mHubRequestUuid = mHubRequestUuid;
    }

    public void setmPartyFirstName(String mPartyFirstName) {
        this.mPartyFirstName = mPartyFirstName;
    }

    public void setmPartyLastName(String mPartyLastName) {
        this.mPartyLastName = mPartyLastName;
    }

    public void setmReferenceNumber(String mReferenceNumber) {
        this.mReferenceNumber = mReferenceNumber;
    }

    public void setmRequestAmount(double mRequestAmount) {
        this.mRequestAmount = mRequestAmount;
    }

    public void setmRequestStatusCode(String mRequestStatusCode) {
        this.mRequestStatusCode = mRequestStatusCode;
    }

    public void setmRequestStatusDescription(String mRequestStatusDescription) {
        this.mRequestStatusDescription = mRequestStatusDescription;
    }

    public void setmRequestSubjectDescription(String mRequestSubjectDescription) {
        this.mRequestSubjectDescription = mRequestSubjectDescription;
    }

    public void setmSendeePhoneNumber(String mSendeePhoneNumber) {
        this.mSendeePhoneNumber = mSendeePhoneNumber;
    }

    public void setmSendeePhoneNumberPrefix(String mSendeePhoneNumberPrefix) {
        this.mSendeePhoneNumberPrefix = mSendeePhoneNumberPrefix;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * @param dest  parcel the fields are written to
     * @param flags unused
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This method writes no superclass state. The raw mReferenceNumber is written, so a "0"
        // survives the round trip and the getter still hides it afterwards.
        dest.writeDouble(mRequestAmount);
        dest.writeInt(mCurrencyTypeCode);
        dest.writeString(mReferenceNumber);
        dest.writeString(mExecutingDate);
        dest.writeString(mRequestSubjectDescription);
        dest.writeString(mHubRequestUuid);
        dest.writeString(mRequestStatusCode);
        dest.writeString(mRequestStatusDescription);
        dest.writeString(mSendeePhoneNumberPrefix);
        dest.writeString(mSendeePhoneNumber);
        dest.writeString(mPartyFirstName);
        dest.writeString(mPartyLastName);
        dest.writeString(mRequestAmountFormatted);
    }
}
