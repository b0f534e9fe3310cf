/*
 * Holds one informational message, made of a numeric code and its text, mapped from JSON keys. It
 * is Parcelable so it can travel as an element of the message list inside OTPResponse.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.otp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FYIMessagesItem implements Parcelable {
    @Expose
    @SerializedName("messageCode")
    private Integer mMessageCode;
    @Expose
    @SerializedName("message")
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    /**
     * Unboxes the Integer field, so if the code was absent from the JSON and is null, this call
     * throws NullPointerException. The field itself stays nullable.
     */
    public int getMessageCode() {
        return mMessageCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type and accepts null, so a null code survives a
        // round trip.
        dest.writeValue(this.mMessageCode);
        dest.writeString(this.mMessage);
    }

    protected FYIMessagesItem(Parcel in) {
        // readValue returns the boxed Integer, or null, to match writeValue above. The order, code
        // first and text second, must stay the same in both methods.
        this.mMessageCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mMessage = in.readString();
    }

    public static final Parcelable.Creator<FYIMessagesItem> CREATOR = new Parcelable.Creator<FYIMessagesItem>() {
        @Override
        public FYIMessagesItem createFromParcel(Parcel source) {
            return new FYIMessagesItem(source);
        }

        @Override
        public FYIMessagesItem[] newArray(int size) {
            return new FYIMessagesItem[size];
        }
    };
}
