/*
 * Wraps the list of CouponItem entries that Gson reads from the "coupons" key and carries that
 * list through a Parcel.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.coupons;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CouponsData implements Parcelable {

    @SerializedName("coupons")
    public List<CouponItem> coupons;

    public CouponsData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its class name, which readList later uses to
        // find CouponItem's CREATOR.
        dest.writeList(this.coupons);
    }

    protected CouponsData(Parcel in) {
        // The list is created first because readList only adds into an existing list.
        this.coupons = new ArrayList<>();
        // The CouponsData class loader is used to load the item class named in the Parcel.
        in.readList(this.coupons, CouponsData.class.getClassLoader());
    }

    public static final Parcelable.Creator<CouponsData> CREATOR = new Parcelable.Creator<CouponsData>() {
        @Override
        public CouponsData createFromParcel(Parcel source) {
            return new CouponsData(source);
        }

        @Override
        public CouponsData[] newArray(int size) {
            return new CouponsData[size];
        }
    };
}
