/*
 * Models the server's reply to a one-time-password request: a list of informational messages plus
 * a switch saying whether a one-time password exists, both read from JSON and made Parcelable.
 * Verification status is not stored here. isVerified derives it from the error state kept in the
 * DefaultRestEntity base. The message list and the switch are written to and read from a parcel in
 * the same order.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.otp;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPResponse extends DefaultRestEntity implements Parcelable {
    public static final String OBJECT_ID = "otp_response_object";
    @Expose
    @SerializedName("FYIMessages")
    private List<FYIMessagesItem> mFYIMessages;
    @Expose
    @SerializedName("OneTimePasswordExistanceSwitch")
    private boolean mOneTimePasswordExistanceSwitch;

    public List<FYIMessagesItem> getFYIMessages() {
        return mFYIMessages;
    }

    public boolean isOneTimePasswordExistanceSwitch() {
        return mOneTimePasswordExistanceSwitch;
    }

    public boolean isVerified() {
        // Returns true exactly when the inherited isErrorType reports no error. The OTP fields
        // play no part in the result.
        return !isErrorType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element through writeValue, and because FYIMessagesItem is
        // Parcelable, each message is encoded by its own writeToParcel.
        dest.writeList(this.mFYIMessages);
        dest.writeByte(this.mOneTimePasswordExistanceSwitch ? (byte) 1 : (byte) 0);
    }

    /**
     * Creates an empty response that is filled afterwards, for example by Gson.
     */
    public OTPResponse() {
    }

    protected OTPResponse(Parcel in) {
        // The list is allocated before readList fills it, so an unparceled response always holds a
        // non-null list. The class loader lets the parcel find the CREATOR of FYIMessagesItem.
        this.mFYIMessages = new ArrayList<FYIMessagesItem>();
        in.readList(this.mFYIMessages, FYIMessagesItem.class.getClassLoader());
        this.mOneTimePasswordExistanceSwitch = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OTPResponse> CREATOR = new Parcelable.Creator<OTPResponse>() {
        @Override
        public OTPResponse createFromParcel(Parcel source) {
            return new OTPResponse(source);
        }

        @Override
        public OTPResponse[] newArray(int size) {
            return new OTPResponse[size];
        }
    };
}
