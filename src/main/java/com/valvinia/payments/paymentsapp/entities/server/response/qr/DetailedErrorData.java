/*
 * Holds the error details a QR state response can carry: three numeric codes and two message
 * strings, filled by Gson and read through getters only. GetQRStateResponse parcels it as a nested
 * object. Its own writeToParcel and Parcel constructor must keep their shared order of three ints
 * followed by two strings.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.qr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailedErrorData implements Parcelable {
    @Expose
    @SerializedName("messageCode")
    private int messageCode;
    @Expose
    @SerializedName("messageId")
    private int messageId;
    @Expose
    @SerializedName("serviceResponseCode")
    private int serviceResponseCode;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("messageData")
    private String messageData;

    public String getMessage() {
        return message;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public String getMessageData() {
        return messageData;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getServiceResponseCode() {
        return serviceResponseCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ints go first and the strings after. The constructor reads them in this order, so
        // reordering either side corrupts every value that follows.
        dest.writeInt(this.messageCode);
        dest.writeInt(this.messageId);
        dest.writeInt(this.serviceResponseCode);
        dest.writeString(this.message);
        dest.writeString(this.messageData);
    }

    /**
     * Gson needs this to create the object before filling its fields. Built directly, the codes
     * are 0 and the strings are null.
     */
    public DetailedErrorData() {
    }

    protected DetailedErrorData(Parcel in) {
        this.messageCode = in.readInt();
        this.messageId = in.readInt();
        this.serviceResponseCode = in.readInt();
        this.message = in.readString();
        this.messageData = in.readString();
    }

    public static final Parcelable.Creator<DetailedErrorData> CREATOR = new Parcelable.Creator<DetailedErrorData>() {
        @Override
        public DetailedErrorData createFromParcel(Parcel source) {
            return new DetailedErrorData(source);
        }

        @Override
        public DetailedErrorData[] newArray(int size) {
            return new DetailedErrorData[size];
        }
    };
}
