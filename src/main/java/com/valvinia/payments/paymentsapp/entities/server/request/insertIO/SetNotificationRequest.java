/*
 * Request carrying a push token and a device id as strings, plus a fixed operating system type
 * code, each serialized by Gson under its annotated key. The public constructor sets the token and
 * the device id, and getters expose them without setters. Only the two strings go into a Parcel,
 * in the order token then device id.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.insertIO;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetNotificationRequest implements Parcelable {

    @Expose
    @SerializedName("operationSystemTypeCode")
    private final int mOperationSystemTypeCode = 0x01;
    @Expose
    @SerializedName("productToken")
    private String mToken;

    @Expose
    @SerializedName("insertDeviceId")
    private String mDeviceId;


    /**
     * Stores the arguments as given; a null token or device id is accepted and kept.
     */
    public SetNotificationRequest( String token, String deviceId) {
        super();
        this.mToken = token;
        this.mDeviceId = deviceId;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }

    public String getmToken() {
        return mToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mToken);
        dest.writeString(this.mDeviceId);
    }


    /**
     * Reads the token, then the device id, matching writeToParcel; swapping either side would
     * exchange the two strings.
     */
    protected SetNotificationRequest(Parcel in) {
        this.mToken = in.readString();
        this.mDeviceId = in.readString();
    }

    public static final Creator<SetNotificationRequest> CREATOR = new Creator<SetNotificationRequest>() {
        @Override
        public SetNotificationRequest createFromParcel(Parcel source) {
            return new SetNotificationRequest(source);
        }

        @Override
        public SetNotificationRequest[] newArray(int size) {
            return new SetNotificationRequest[size];
        }
    };
}
