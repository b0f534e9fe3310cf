/*
 * Holds one coupon as Gson parses it. The fields cover business and campaign identifiers, the
 * coupon code and serial id, an expiry timestamp, the amount as a number and as formatted text,
 * party names, descriptive texts and a used flag. Getters expose the fields, and
 * isCouponUsedSwitch turns the integer flag into a boolean. getCouponPageUrl builds the coupon's
 * web page address from the base returned by getCouponBaseUrl, then adds the campaign serial id
 * and a query of code, first name and expiry. Parcelable support writes and reads all thirteen
 * fields in one fixed order.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.coupons;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.base.utils.DateFormatter;
import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coupon extends DefaultRestEntity implements Parcelable {

    @Expose
    @SerializedName("businessCode")
    private int businessCode;

    @Expose
    @SerializedName("partyLastName")
    private String partyLastName;

    @Expose
    @SerializedName("couponExpirationTimestamp")
    private String couponExpirationTimestamp;

    @Expose
    @SerializedName("clientBusinessName")
    private String clientBusinessName;

    /**
     * Kept next to the server-formatted text in campaignCouponAmountFormatted; neither value is
     * derived from the other here.
     */
    @Expose
    @SerializedName("campaignCouponAmount")
    private double campaignCouponAmount;

    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;

    /**
     * The JSON key is "campaignDesc", shorter than the field name, while CouponItem maps its field
     * from "campaignDescription"; keep the annotation string when renaming.
     */
    @Expose
    @SerializedName("campaignDesc")
    private String campaignDescription;

    @Expose
    @SerializedName("couponUsedSwitch")
    private int couponUsedSwitch;

    @Expose
    @SerializedName("secondaryTitleDescription")
    private String secondaryTitleDescription;

    @Expose
    @SerializedName("campaignCouponAmountFormatted")
    private String campaignCouponAmountFormatted;

    @Expose
    @SerializedName("couponCode")
    private String couponCode;

    @Expose
    @SerializedName("campaignSerialId")
    private String campaignSerialId;

    @Expose
    @SerializedName("couponSerialId")
    private String couponSerialId;

    public int getBusinessCode() {
        return businessCode;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    public String getCouponExpirationTimestamp() {
        return couponExpirationTimestamp;
    }

    public String getClientBusinessName() {
        return clientBusinessName;
    }

    public double getCampaignCouponAmount() {
        return campaignCouponAmount;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getCampaignDescription() {
        return campaignDescription;
    }

    public boolean isCouponUsedSwitch() {
        // Any positive value counts as used: 1 gives true, while 0 or a negative number gives
        // false.
        return couponUsedSwitch > 0;
    }

    public String getSecondaryTitleDescription() {
        return secondaryTitleDescription;
    }

    public String getCampaignCouponAmountFormatted() {
        return campaignCouponAmountFormatted;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCampaignSerialId() {
        return campaignSerialId;
    }

    public String getCouponSerialId() {
        return couponSerialId;
    }


    /**
     * @return The coupon page url
     */
    public String getCouponPageUrl() {

        // Query values are URL encoded, so a first name or code holding "&", "?" or spaces
        // cannot change the query string. The expiry goes from "yyyy-MM-dd HH:mm:ss" to
        // "dd.MM.yy", for example "2020-03-05 10:00:00" becomes "05.03.20". A null
        // campaignSerialId, couponCode or partyFirstName appears as the text "null".
        return getCouponBaseUrl(businessCode) + campaignSerialId + "/index.html?" + "cc=" + Uri.encode(couponCode) + "&fn=" + Uri.encode(partyFirstName) + "&ex=" + Uri.encode(DateFormatter.convertDate(couponExpirationTimestamp,"yyyy-MM-dd HH:mm:ss","dd.MM.yy"));
    }

    /**
     * Static, so a base URL can be built from a business code without a Coupon. The parts are
     * joined with no separator check: for business code 42 the result is the static URL followed
     * directly by "portalserver/mobile/bit/coupons/42/". Whether a slash sits between the two
     * depends on what getStaticUrl returns.
     */
    public static String getCouponBaseUrl(int businessCode) {
        return AppConfig.getInstance().getStaticUrl() + "portalserver/mobile/bit/coupons/" + businessCode + "/";

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Same order as the reads in the Parcel constructor.
        dest.writeInt(this.businessCode);
        dest.writeString(this.partyLastName);
        dest.writeString(this.couponExpirationTimestamp);
        dest.writeString(this.clientBusinessName);
        // The double is written as a full 64-bit value, so parceling does not round the amount.
        dest.writeDouble(this.campaignCouponAmount);
        dest.writeString(this.partyFirstName);
        dest.writeString(this.campaignDescription);
        // The int flag is written raw, so a value such as 2 survives a round trip and still reads
        // as used.
        dest.writeInt(this.couponUsedSwitch);
        dest.writeString(this.secondaryTitleDescription);
        dest.writeString(this.campaignCouponAmountFormatted);
        dest.writeString(this.couponCode);
        dest.writeString(this.campaignSerialId);
        dest.writeString(this.couponSerialId);
    }

    /**
     * No-arg constructor that Gson can call before it fills the fields from the JSON.
     */
    public Coupon() {
    }

    protected Coupon(Parcel in) {
        this.businessCode = in.readInt();
        this.partyLastName = in.readString();
        this.couponExpirationTimestamp = in.readString();
        this.clientBusinessName = in.readString();
        this.campaignCouponAmount = in.readDouble();
        this.partyFirstName = in.readString();
        this.campaignDescription = in.readString();
        this.couponUsedSwitch = in.readInt();
        this.secondaryTitleDescription = in.readString();
        this.campaignCouponAmountFormatted = in.readString();
        this.couponCode = in.readString();
        this.campaignSerialId = in.readString();
        this.couponSerialId = in.readString();
    }

    /**
     * Required static CREATOR; createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
