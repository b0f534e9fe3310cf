/*
 * Request body carrying only the current password, which Gson can serialize to JSON and which can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must stay in step: one writes the single string and the other reads it back, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.qr;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptQRRequest implements Parcelable, DefaultRestBody {
    public static final Parcelable.Creator<AcceptQRRequest> CREATOR = new Parcelable.Creator<AcceptQRRequest>() {
        public AcceptQRRequest createFromParcel(Parcel source) {
            return new AcceptQRRequest(source);
        }

        public AcceptQRRequest[] newArray(int size) {
            return new AcceptQRRequest[size];
        }
    };


    @Expose
    @SerializedName("currentPassword")
    private String currentPassword;

    public AcceptQRRequest(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    /**
     * Zero because the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currentPassword);
    }

    protected AcceptQRRequest(Parcel in) {
        this.currentPassword = in.readString();
    }


}
