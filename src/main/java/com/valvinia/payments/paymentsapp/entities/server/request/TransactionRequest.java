/*
 * Describes a transaction request. It holds the agreement serial id and device id, the amount and
 * currency code, the sendee's phone and name, a subject text, the password and two int codes. Gson
 * uses the @SerializedName keys, and the fields carry no @Expose. The same twelve fields travel
 * between Android components through the Parcelable methods, written and read in one fixed order.
 * Fields are filled either by the full constructor or by the no-arg constructor followed by
 * setters. setTransactionRequestPhoneNumber splits a contact's number into prefix and number.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.SerializedName;

public class TransactionRequest implements Parcelable, DefaultRestBody {

    public static final String OBJECT_ID = "transaction_request";

    /**
     * Package-private, so classes in the same package can set these without the setters.
     */
    @SerializedName("agreementSerialId")
    String mAgreementSerialId;

    @SerializedName("deviceId")
    String mDeviceId;

    @SerializedName("requestAmount")
    double mRequestAmount;

    @SerializedName("currencyTypeCode")
    int mCurrencyTypeCode;

    @SerializedName("sendeePhoneNumberPrefix")
    String mSendeePhoneNumberPrefix;

    @SerializedName("sendeePhoneNumber")
    String mSendeePhoneNumber;

    /**
     * The sendee name fields have no getters or setters; only the full constructor or a parcel
     * fills them.
     */
    @SerializedName("sendeeFirstName")
    private String sendeeFirstName;

    @SerializedName("sendeeLastName")
    private String sendeeLastName;

    @SerializedName("requestSubjectDescription")
    String mRequestSubjectDescription;

    @SerializedName("currentPassword")
    String mCurrentPassword;

    @SerializedName("paymentApprovalSwitch")
    private int mPaymentApprovalSwitch;

    @SerializedName("sendeeTypeCode")
    private int mSendeeTypeCode;

    /**
     * Each constant holds a fixed int that value() returns, e.g. BUSINESS.value() gives 3; the
     * class stores int codes, not the enum itself.
     */
    public enum TYPE_CODE{
        PRIVATE(1),
        ASSOCIATION(2),
        BUSINESS(3);

        private final int value;

        TYPE_CODE(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }}


    /**
     * Leaves strings null and numbers zero until the setters run.
     */
    public TransactionRequest() {
    }

    public String getAgreementSerialId() {
        return mAgreementSerialId;
    }

    public int getCurrencyTypeCode() {
        return mCurrencyTypeCode;
    }

    public String getCurrentPassword() {
        return mCurrentPassword;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public double getRequestAmount() {
        return mRequestAmount;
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

    public int getmPaymentApprovalSwitch() {
        return mPaymentApprovalSwitch;
    }

    public void setAgreementSerialId(String agreementSerialId) {
        mAgreementSerialId = agreementSerialId;
    }

    public void setCurrencyTypeCode(int currencyTypeCode) {
        mCurrencyTypeCode = currencyTypeCode;
    }

    public void setCurrentPassword(String currentPassword) {
        mCurrentPassword = currentPassword;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setRequestAmount(double requestAmount) {
        mRequestAmount = requestAmount;
    }

    public void setRequestSubjectDescription(String requestSubjectDescription) {
        mRequestSubjectDescription = requestSubjectDescription;
    }

    public void setSendeePhoneNumber(String sendeePhoneNumber) {
        mSendeePhoneNumber = sendeePhoneNumber;
    }

    public void setSendeePhoneNumberPrefix(String sendeePhoneNumberPrefix) {
        mSendeePhoneNumberPrefix = sendeePhoneNumberPrefix;
    }

    /**
     * Splits a ten-character number into a three-character prefix and the seven characters after
     * it, e.g. "0123456789" gives prefix "012" and number "3456789". In every other case both
     * fields are set to empty strings, overwriting earlier values. That covers a null contact, a
     * null number and a number of another length, such as one with dashes or a country code.
     */
    public void setTransactionRequestPhoneNumber( ContactPhone contact) {
        String sendeePhoneNumberPrefix = "";
        String sendeePhoneNumber = "";
        // Length must be exactly 10, which also keeps both substring calls below in range.
        if (contact != null && contact.getNumber() != null && contact.getNumber().length() == 10) {
            sendeePhoneNumberPrefix = contact.getNumber().substring(0, 3);
            sendeePhoneNumber = contact.getNumber().substring(3, 10);
        }

        setSendeePhoneNumberPrefix(sendeePhoneNumberPrefix);
        setSendeePhoneNumber(sendeePhoneNumber);
    }

    public void setmPaymentApprovalSwitch(int paymentApprovalSwitch) {
        mPaymentApprovalSwitch = paymentApprovalSwitch;
    }

    //region Parcelable Methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve values in fixed order. The Parcel constructor below reads them back in the same
        // order and types, so a field added here must be added there at the same position.
        dest.writeString(this.mAgreementSerialId);
        dest.writeString(this.mDeviceId);
        dest.writeDouble(this.mRequestAmount);
        dest.writeInt(this.mCurrencyTypeCode);
        dest.writeString(this.mSendeePhoneNumberPrefix);
        dest.writeString(this.mSendeePhoneNumber);
        dest.writeString(this.sendeeFirstName);
        dest.writeString(this.sendeeLastName);
        dest.writeString(this.mRequestSubjectDescription);
        dest.writeString(this.mCurrentPassword);
        dest.writeInt(this.mPaymentApprovalSwitch);
        dest.writeInt(this.mSendeeTypeCode);
    }

    /**
     * Sets all twelve fields at once; the first parameter shares the field's name, so this. is
     * needed to reach the field.
     */
    public TransactionRequest(String mAgreementSerialId, String deviceId, double requestAmount, int currencyTypeCode, String sendeePhoneNumberPrefix, String sendeePhoneNumber, String sendeeFirstName, String sendeeLastName, String requestSubjectDescription, String currentPassword, int paymentApprovalSwitch, int sendeeTypeCode) {
        this.mAgreementSerialId = mAgreementSerialId;
        mDeviceId = deviceId;
        mRequestAmount = requestAmount;
        mCurrencyTypeCode = currencyTypeCode;
        mSendeePhoneNumberPrefix = sendeePhoneNumberPrefix;
        mSendeePhoneNumber = sendeePhoneNumber;
        this.sendeeFirstName = sendeeFirstName;
        this.sendeeLastName = sendeeLastName;
        mRequestSubjectDescription = requestSubjectDescription;
        mCurrentPassword = currentPassword;
        mPaymentApprovalSwitch = paymentApprovalSwitch;
        mSendeeTypeCode = sendeeTypeCode;
    }

    /**
     * Mirrors writeToParcel step for step.
     */
    protected TransactionRequest(Parcel in) {
        this.mAgreementSerialId = in.readString();
        this.mDeviceId = in.readString();
        this.mRequestAmount = in.readDouble();
        this.mCurrencyTypeCode = in.readInt();
        this.mSendeePhoneNumberPrefix = in.readString();
        this.mSendeePhoneNumber = in.readString();
        this.sendeeFirstName = in.readString();
        this.sendeeLastName = in.readString();
        this.mRequestSubjectDescription = in.readString();
        this.mCurrentPassword = in.readString();
        this.mPaymentApprovalSwitch = in.readInt();
        this.mSendeeTypeCode = in.readInt();
    }

    /**
     * Android looks up this static field to recreate TransactionRequest objects from a parcel.
     */
    public static final Creator<TransactionRequest> CREATOR = new Creator<TransactionRequest>() {
        @Override
        public TransactionRequest createFromParcel(Parcel source) {
            return new TransactionRequest(source);
        }

        @Override
        public TransactionRequest[] newArray(int size) {
            return new TransactionRequest[size];
        }
    };

    //endregion
}
