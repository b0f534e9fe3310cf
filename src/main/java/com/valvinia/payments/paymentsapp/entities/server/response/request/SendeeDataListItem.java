/*
 * Holds one recipient's phone number and prefix from the sendeeDataList JSON array, parceled in
 * the fixed order number, then prefix.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendeeDataListItem implements Parcelable {

    @Expose
    @SerializedName("sendeePhoneNumber")
    private String sendeePhoneNumber;
    @Expose
    @SerializedName("sendeePhoneNumberPrefix")
    private String sendeePhoneNumberPrefix;


    public String getSendeePhoneNumber() {
        return sendeePhoneNumber;
    }

    public String getSendeePhoneNumberPrefix() {
        return sendeePhoneNumberPrefix;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sendeePhoneNumber);
        dest.writeString(this.sendeePhoneNumberPrefix);
    }

    /**
     * Reads in writeToParcel's order; since both fields are strings, swapping the reads would
     * silently exchange number and prefix.
     */
    protected SendeeDataListItem(Parcel in) {
        this.sendeePhoneNumber = in.readString();
        this.sendeePhoneNumberPrefix = in.readString();
    }

    /**
     * MoneyRequestResponse passes this CREATOR to createTypedArrayList to rebuild its sendee list.
     */
    public static final Parcelable.Creator<SendeeDataListItem> CREATOR = new Parcelable.Creator<SendeeDataListItem>() {
        @Override
        public SendeeDataListItem createFromParcel(Parcel source) {
            return new SendeeDataListItem(source);
        }

        @Override
        public SendeeDataListItem[] newArray(int size) {
            return new SendeeDataListItem[size];
        }
    };
}
