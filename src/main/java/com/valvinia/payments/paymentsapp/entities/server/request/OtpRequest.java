/*
 * Request body with an IP address and a phone number split into prefix and number, serialized by
 * Gson and Parcelable for passing between Android components. The Parcel constructor must read the
 * three strings in the order writeToParcel writes them, IP address first, which is not the public
 * constructor's order. setIpAddress is the only setter, so the address can be filled in after the
 * rest.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpRequest implements Parcelable, DefaultRestBody {

    public static final String OBJECT_ID = "otp_request_body";
    @SerializedName("ipAddress")
    @Expose
    private String mIpAddress;
    @SerializedName("phoneNumberPrefix")
    @Expose
    private String mPhoneNumberPrefix;
    @SerializedName("phoneNumber")
    @Expose
    private String mPhoneNumber;
    public static final Creator<OtpRequest> CREATOR = new Creator<OtpRequest>() {
        @Override
        public OtpRequest createFromParcel(Parcel source) {
            return new OtpRequest(source);
        }

        @Override
        public OtpRequest[] newArray(int size) {
            return new OtpRequest[size];
        }
    };

    /**
     * Arguments run prefix, number, IP address. The parameter names match the fields, hence the
     * this. qualifiers.
     */
    public OtpRequest(String mPhoneNumberPrefix, String mPhoneNumber, String mIpAddress){
        this.mPhoneNumberPrefix = mPhoneNumberPrefix;
        this.mPhoneNumber = mPhoneNumber;
        this.mIpAddress = mIpAddress;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return mPhoneNumberPrefix;
    }

    public void setIpAddress(String mIpAddress) {
        this.mIpAddress = mIpAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIpAddress);
        dest.writeString(mPhoneNumberPrefix);
        dest.writeString(mPhoneNumber);
    }

    /**
     * Reads IP address, prefix, number. Changing the order in writeToParcel without changing it
     * here would shift each value into the wrong field.
     */
    protected OtpRequest(Parcel in) {
        this.mIpAddress = in.readString();
        this.mPhoneNumberPrefix = in.readString();
        this.mPhoneNumber = in.readString();
    }
}
