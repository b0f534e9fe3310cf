/*
 * Request body carrying a one-time password together with an IP address and a phone number split
 * into prefix and number. The constructor fixes all four, and they are exposed through getters
 * only.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPInputRequest implements DefaultRestBody {
    @SerializedName("ipAddress")
    @Expose
    private String mIpAddress;
    @SerializedName("phoneNumberPrefix")
    @Expose
    private String mPhoneNumberPrefix;
    @SerializedName("phoneNumber")
    @Expose
    private String mPhoneNumber;
    @SerializedName("oneTimePassword")
    @Expose
    private String mOneTimePassword;

    /**
     * Unlike OtpRequest, whose constructor starts with the phone prefix, this one takes the IP
     * address first.
     */
    public OTPInputRequest(String ipAddress, String phoneNumberPrefix, String phoneNumber, String oneTimePassword) {
        mIpAddress = ipAddress;
        mPhoneNumberPrefix = phoneNumberPrefix;
        mPhoneNumber = phoneNumber;
        mOneTimePassword = oneTimePassword;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public String getOneTimePassword() {
        return mOneTimePassword;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return mPhoneNumberPrefix;
    }
}
