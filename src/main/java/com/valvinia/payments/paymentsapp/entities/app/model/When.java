/*
 * Holds two strings, data and a days limit, settable through setters or the two-argument
 * constructor. It is Parcelable so it can travel between Android components. Either string may be
 * null, since Parcel writeString and readString carry null through.
 */
package com.valvinia.payments.paymentsapp.entities.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class When implements Parcelable {
    private String mData;
    private String mDaysLimit;

    public When() {
    }

    public String getData() {
        return mData;
    }

    public String getDaysLimit() {
        return mDaysLimit;
    }

    public void setData(String data) {
        mData = data;
    }

    public void setDaysLimit(String daysLimit) {
        mDaysLimit = daysLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the same order the Parcel constructor reads them. Changing one
        // side alone would swap the two values on the way back.
        dest.writeString(this.mData);
        dest.writeString(this.mDaysLimit);
    }

    public When(String data, String daysLimit) {
        mData = data;
        mDaysLimit = daysLimit;
    }

    protected When(Parcel in) {
        this.mData = in.readString();
        this.mDaysLimit = in.readString();
    }

    public static final Creator<When> CREATOR = new Creator<When>() {
        @Override
        public When createFromParcel(Parcel source) {
            return new When(source);
        }

        @Override
        public When[] newArray(int size) {
            return new When[size];
        }
    };
}
