/*
 * Describes one payment request result: amount, currency code, reference number, dates, hub
 * request id, status code and text, sendee phone prefix and number, and subject. It is filled by
 * Gson or by setters and carried between components as a Parcelable. checkValid scores whether
 * enough key fields are present, and getReferenceNumber returns null for a reference of "0". The
 * Parcel write and read pass through all twelve fields in one fixed order that both sides must
 * keep.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionOutputData extends DefaultRestEntity implements Parcelable {

    public static final String OBJECT_ID = "transaction_output_data";

    @Expose
    @SerializedName("requestAmount")
    private double mRequestAmount;

    @Expose
    @SerializedName("currencyTypeCode")
    private int mCurrencyTypeCode;


    @Expose
    @SerializedName("referenceNumber")
    private String mReferenceNumber;

    @Expose
    @SerializedName("executingDate")
    private String mExecutingDate;

    @Expose
    @SerializedName("requestCreateTimestamp")
    private String mRequestCreateTimestamp;

    @Expose
    @SerializedName("hubRequestUuid")
    private String mHubRequestUuid;

    @Expose
    @SerializedName("requestStatusCode")
    private int mRequestStatusCode;

    @Expose
    @SerializedName("sendeePhoneNumberPrefix")
    private String mSendeePhoneNumberPrefix;

    @Expose
    @SerializedName("sendeePhoneNumber")
    private String mSendeePhoneNumber;

    @Expose
    @SerializedName("requestSubjectDescription")
    private String mRequestSubjectDescription;

    @Expose
    @SerializedName("requestStatusDescription")
    private String mRequestStatusDescription;

    @Expose
    @SerializedName("requestAmountFormatted")
    private String mRequestAmountFormatted;


    // Each filled key field lowers the coefficient; the data counts as valid once it drops to 0.25 or below
    public boolean checkValid() {

        // The net rule is that a non-zero amount is required, plus either a non-null reference or
        // a non-empty date. Amount plus reference gives 1-0.5-0.25=0.25, which is valid. Reference
        // plus date without an amount gives 0.5, which is not.
        float validCoef = 1;

        // Any non-zero amount counts, negative ones too; 0.0 counts as missing.
        if (mRequestAmount != 0) {
            validCoef -= 0.5;
        }
        // Only null is checked, so an empty string or "0" still counts as a reference here, unlike
        // the date check below and unlike getReferenceNumber.
        if (mReferenceNumber != null) {
            validCoef -= 0.25;
        }
        // && binds tighter than ||, so either non-empty date string earns the quarter. Having both
        // still subtracts only 0.25 once.
        if (mExecutingDate != null && !mExecutingDate.isEmpty() || mRequestCreateTimestamp != null && !mRequestCreateTimestamp.isEmpty()) {
            validCoef -= 0.25;
        }

        // 0.5 and 0.25 are exact in binary floating point, so the comparison holds exactly at
        // 0.25.
        return validCoef <= 0.25;
    }

    public TransactionOutputData() {
    }

    public int getCurrencyTypeCode() {
        return mCurrencyTypeCode;
    }

    public String getExecutingDate() {
        return mExecutingDate;
    }

    public String getHubRequestUuid() {
        return mHubRequestUuid;
    }

    public String getReferenceNumber() {
        // A reference of "0" is reported as null, while checkValid and writeToParcel still use the
        // raw field.
        return "0".equals(mReferenceNumber) ? null : mReferenceNumber;
    }

    public double getRequestAmount() {
        return mRequestAmount;
    }

    public String getRequestAmountFormatted() {
        return mRequestAmountFormatted;
    }

    public String getRequestCreateTimestamp() {
        return mRequestCreateTimestamp;
    }

    public String getRequestStatusDescription() {
        return mRequestStatusDescription;
    }

    public int getRequestStstusCode() {
        return mRequestStatusCode;
    }

    public String getRequestSubjectDescription() {
        return mRequestSubjectDescription;
    }

    public String getSendeePhoneNumber() {
        return mSendeePhoneNumber;
    }

    public String getSendeePhoneNumberPrefix() {
        return mSendeePhoneNumberPrefix;
    }

    /**
     * mRequestStatusDescription has no setter and is set only by Gson or the Parcel constructor.
     */
    public void setCurrencyTypeCode(int currencyTypeCode) {
        this.mCurrencyTypeCode = currencyTypeCode;
    }

    public void setExecutingDate(String executingDate) {
        this.mExecutingDate = executingDate;
    }

    public void setHubRequestUuid(String hubRequestUuid) {
        this.mHubRequestUuid = hubRequestUuid;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.mReferenceNumber = referenceNumber;
    }

    public void setRequestAmount(double requestAmount) {
        this.mRequestAmount = requestAmount;
    }

    public void setRequestStatusCode(int requestStatusCode) {
        this.mRequestStatusCode = requestStatusCode;
    }

    public void setRequestSubjectDescription(String requestSubjectDescription) {
        this.mRequestSubjectDescription = requestSubjectDescription;
    }

    public void setSendeePhoneNumber(String sendeePhoneNumber) {
        this.mSendeePhoneNumber = sendeePhoneNumber;
    }

    public void setSendeePhoneNumberPrefix(String sendeePhoneNumberPrefix) {
        this.mSendeePhoneNumberPrefix = sendeePhoneNumberPrefix;
    }

    public void setmRequestAmountFormatted(String requestAmountFormatted) {
        this.mRequestAmountFormatted = requestAmountFormatted;
    }

    public void setmRequestCreateTimestamp(String requestCreateTimestamp) {
        this.mRequestCreateTimestamp = requestCreateTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order. Adding a field on one side only
        // shifts every later read onto the wrong value.
        dest.writeDouble(this.mRequestAmount);
        dest.writeInt(this.mCurrencyTypeCode);
        dest.writeString(this.mReferenceNumber);
        dest.writeString(this.mExecutingDate);
        dest.writeString(this.mRequestCreateTimestamp);
        dest.writeString(this.mHubRequestUuid);
        dest.writeInt(this.mRequestStatusCode);
        dest.writeString(this.mSendeePhoneNumberPrefix);
        dest.writeString(this.mSendeePhoneNumber);
        dest.writeString(this.mRequestSubjectDescription);
        dest.writeString(this.mRequestStatusDescription);
        dest.writeString(this.mRequestAmountFormatted);
    }

    /**
     * Reads mirror writeToParcel field for field; strings written as null come back null.
     */
    protected TransactionOutputData(Parcel in) {
        this.mRequestAmount = in.readDouble();
        this.mCurrencyTypeCode = in.readInt();
        this.mReferenceNumber = in.readString();
        this.mExecutingDate = in.readString();
        this.mRequestCreateTimestamp = in.readString();
        this.mHubRequestUuid = in.readString();
        this.mRequestStatusCode = in.readInt();
        this.mSendeePhoneNumberPrefix = in.readString();
        this.mSendeePhoneNumber = in.readString();
        this.mRequestSubjectDescription = in.readString();
        this.mRequestStatusDescription = in.readString();
        this.mRequestAmountFormatted = in.readString();
    }

    public static final Parcelable.Creator<TransactionOutputData> CREATOR = new Parcelable.Creator<TransactionOutputData>() {
        @Override
        public TransactionOutputData createFromParcel(Parcel source) {
            return new TransactionOutputData(source);
        }

        @Override
        public TransactionOutputData[] newArray(int size) {
            return new TransactionOutputData[size];
        }
    };
}
