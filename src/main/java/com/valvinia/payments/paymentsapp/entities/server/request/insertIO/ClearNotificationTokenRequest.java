/*
 * Request with two boolean flags, which Gson serializes under the keys productToken and
 * insertDeviceId and which default to true and false. Neither flag has a setter, so an instance
 * built with the public constructor always carries those defaults, and only the Parcel constructor
 * can restore other values. writeToParcel stores each flag as one byte, and the Parcel constructor
 * reads them back in the same order.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.insertIO;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class ClearNotificationTokenRequest implements Parcelable {

    @Expose
    @SerializedName("productToken")
    private boolean mToken = true;

    @Expose
    @SerializedName("insertDeviceId")
    private boolean mDeviceId = false;

    public ClearNotificationTokenRequest() {
        super();
    }

    public boolean getmDeviceId() {
        return mDeviceId;
    }

    public boolean getmToken() {
        return mToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as byte 1 or 0, and reading treats any nonzero byte as true, so the
        // token flag must be written and read first.
        dest.writeByte(this.mToken ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mDeviceId ? (byte) 1 : (byte) 0);
    }

    protected ClearNotificationTokenRequest(Parcel in) {
        this.mToken = in.readByte() != 0;
        this.mDeviceId = in.readByte() != 0;
    }

    public static final Creator<ClearNotificationTokenRequest> CREATOR = new Creator<ClearNotificationTokenRequest>() {
        @Override
        public ClearNotificationTokenRequest createFromParcel(Parcel source) {
            return new ClearNotificationTokenRequest(source);
        }

        @Override
        public ClearNotificationTokenRequest[] newArray(int size) {
            return new ClearNotificationTokenRequest[size];
        }
    };
}
