/*
 * Request body holding a current password, serialized by Gson and also Parcelable. CREATOR
 * rebuilds an instance through the Parcel constructor, which reads back the one string that
 * writeToParcel writes.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUrlRequest implements Parcelable, DefaultRestBody {

    public static final Creator<GetUrlRequest> CREATOR = new Creator<GetUrlRequest>() {
        @Override
        public GetUrlRequest createFromParcel(Parcel source) {
            return new GetUrlRequest(source);
        }

        @Override
        public GetUrlRequest[] newArray(int size) {
            return new GetUrlRequest[size];
        }
    };
    @SerializedName("currentPassword")
    @Expose
    private String currentPassword;

    /**
     * Leaves currentPassword null. Parcel.writeString accepts null and readString then returns
     * null, so such an instance still survives a parcel round trip.
     */
    public GetUrlRequest() {
    }

    public GetUrlRequest(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    protected GetUrlRequest(Parcel in) {
        this.currentPassword = in.readString();
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currentPassword);
    }
}
