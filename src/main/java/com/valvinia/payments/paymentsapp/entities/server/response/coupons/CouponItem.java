/*
 * Holds a lighter coupon entry, the element type of the coupons list in CouponsData. Its fields
 * are a business code, an expiry, a campaign description and code, a coupon code and a used flag.
 * Unlike Coupon it does not extend DefaultRestEntity, its flag is a JSON boolean, and its fields
 * are declared after the getters. Parcelable support writes and reads the six fields in one fixed
 * order.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.coupons;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponItem implements Parcelable {

    /**
     * No-arg constructor that Gson can call before it fills the fields from the JSON.
     */
    public CouponItem() {
    }

    public int getBusinessCode() {
        return businessCode;
    }

    public String getCouponExpirationTimestamp() {
        return couponExpirationTimestamp;
    }

    public String getCampaignDescription() {
        return campaignDescription;
    }

    public boolean isCouponUsedSwitch() {
        return couponUsedSwitch;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getCampaignCode() {
        return campaignCode;
    }

    @Expose
    @SerializedName("businessCode")
    private int businessCode;
    @Expose
    @SerializedName("couponExpirationTimestamp")
    private String couponExpirationTimestamp;
    @Expose
    @SerializedName("campaignDescription")
    private String campaignDescription;
    /**
     * A real boolean here, whereas Coupon reads an integer and compares it with zero; Gson maps a
     * JSON true or false straight into it.
     */
    @Expose
    @SerializedName("couponUsedSwitch")
    private boolean couponUsedSwitch;
    @Expose
    @SerializedName("couponCode")
    private String couponCode;
    @Expose
    @SerializedName("campaignCode")
    private int campaignCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the reads in the Parcel constructor, since the Parcel stores values by
        // position only.
        dest.writeInt(this.businessCode);
        dest.writeString(this.couponExpirationTimestamp);
        dest.writeString(this.campaignDescription);
        // The flag is stored as byte 1 or 0, and the Parcel constructor treats any non-zero byte
        // as true.
        dest.writeByte(this.couponUsedSwitch ? (byte) 1 : (byte) 0);
        dest.writeString(this.couponCode);
        dest.writeInt(this.campaignCode);
    }

    protected CouponItem(Parcel in) {
        this.businessCode = in.readInt();
        this.couponExpirationTimestamp = in.readString();
        this.campaignDescription = in.readString();
        this.couponUsedSwitch = in.readByte() != 0;
        this.couponCode = in.readString();
        this.campaignCode = in.readInt();
    }

    /**
     * Static CREATOR that Android uses to rebuild each item, including the items read back inside
     * a CouponsData list.
     */
    public static final Parcelable.Creator<CouponItem> CREATOR = new Parcelable.Creator<CouponItem>() {
        @Override
        public CouponItem createFromParcel(Parcel source) {
            return new CouponItem(source);
        }

        @Override
        public CouponItem[] newArray(int size) {
            return new CouponItem[size];
        }
    };
}
