/*
 * Holds an amount as a double with an integer currency code, where the constant gives 1 for NIS.
 * It is Parcelable so it can pass between Android components.
 */
package com.valvinia.payments.paymentsapp.entities.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Money implements Parcelable {

    public double amount;
    public int currencyTypeCode;

    public static final int CURRENCY_TYPE_NIS = 1;

    public Money(double amount, int currencyTypeCode) {
        this.amount = amount;
        this.currencyTypeCode = currencyTypeCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The currency code is written before the amount, and the Parcel constructor reads them
        // back in the same order. Swapping one side only would misread both values.
        dest.writeInt(this.currencyTypeCode);
        dest.writeDouble(this.amount);
    }

    protected Money(Parcel in) {
        this.currencyTypeCode = in.readInt();
        this.amount = in.readDouble();
    }

    public static final Creator<Money> CREATOR = new Creator<Money>() {
        @Override
        public Money createFromParcel(Parcel source) {
            return new Money(source);
        }

        @Override
        public Money[] newArray(int size) {
            return new Money[size];
        }
    };
}
