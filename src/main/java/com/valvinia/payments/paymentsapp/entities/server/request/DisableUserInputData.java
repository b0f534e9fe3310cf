/*
 * Request body holding only the current password. Gson serializes it to JSON, and it is also
 * Parcelable so it can pass between Android components. writeToParcel writes that one string, and
 * CREATOR rebuilds an instance through the Parcel constructor, which reads it back.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisableUserInputData implements Parcelable, DefaultRestBody {

    public static final String OBJECT_ID = "p2p_agreement_disable_input_data";
    public static final Parcelable.Creator<DisableUserInputData> CREATOR
            = new Parcelable.Creator<DisableUserInputData>() {
        public DisableUserInputData createFromParcel(Parcel in) {
            return new DisableUserInputData(in);
        }

        public DisableUserInputData[] newArray(int size) {
            return new DisableUserInputData[size];
        }
    };
    @SerializedName("currentPassword")
    @Expose
    private String mCurrentPassword;

    public DisableUserInputData(String currentPassword) {
        mCurrentPassword = currentPassword;
    }

    @Override
    public int describeContents() {
        // The contents include no file descriptors, so no special flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCurrentPassword);
    }

    protected DisableUserInputData(Parcel in) {
        mCurrentPassword = in.readString();
    }
}
