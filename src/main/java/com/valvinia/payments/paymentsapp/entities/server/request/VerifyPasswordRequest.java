/*
 * Request body holding only the current password, sent to check it. Gson writes the single exposed
 * field, and the Parcelable methods carry it between Android components.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * P2p password validation entity
 */

public class VerifyPasswordRequest implements Parcelable, DefaultRestBody{
    /*
    "currentPassword": "string"
     */
    @Expose
    @SerializedName("currentPassword")
    private String currentPassword;




    /**
     * Leaves the password null; with no setter, only the String constructor or a parcel gives it a
     * value.
     */
    public VerifyPasswordRequest() {
    }

    public String getCurrentPassword() {
        return currentPassword;
    }



    //region Parcelable Methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The one string written here is the one string the Parcel constructor reads back.
        dest.writeString(this.currentPassword);
    }

    public VerifyPasswordRequest(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    protected VerifyPasswordRequest(Parcel in) {
        this.currentPassword = in.readString();
    }

    /**
     * Android uses this static field to rebuild the request from a parcel.
     */
    public static final Creator<VerifyPasswordRequest> CREATOR = new Creator<VerifyPasswordRequest>() {
        @Override
        public VerifyPasswordRequest createFromParcel(Parcel source) {
            return new VerifyPasswordRequest(source);
        }

        @Override
        public VerifyPasswordRequest[] newArray(int size) {
            return new VerifyPasswordRequest[size];
        }
    };

    //endregion
}
