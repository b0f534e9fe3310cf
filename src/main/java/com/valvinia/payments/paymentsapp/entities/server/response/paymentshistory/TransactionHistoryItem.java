/*
 * Represents one entry of the payments history sent by the server, combining transfer request,
 * group, party and coupon data mapped from JSON keys, and makes it Parcelable. Several yes/no
 * fields arrive as ints, and their getters turn them into booleans. Other getters build derived
 * values: full names, phone numbers, an icon URL from the business code, a decision code enum and
 * a stable id for the entry. writeToParcel and the Parcel constructor copy each field declared in
 * this class in one shared order.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.response.coupons.Coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionHistoryItem extends DefaultRestEntity implements Parcelable {
    /**
     * The id is derived from the class's simple name rather than written out as a literal.
     */
    public static final String OBJECT_ID = TransactionHistoryItem.class.getSimpleName();
    public static final int CREDIT = 1;
    public static final int DEBIT = 2;
    @Expose
    @SerializedName("eventTypeCode")
    private int eventTypeCode;
    /**
     * Arrives as an int, and getPaymentInitiatorSendeeSwitch treats only the value 1 as true.
     */
    @Expose
    @SerializedName("paymentInitiatorSendeeSwitch")
    private int paymentInitiatorSendeeSwitch;//boolean
    @Expose
    @SerializedName("requestAmount")
    private float requestAmount;
    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;
    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;
    @Expose
    @SerializedName("requestStatusDescription")
    private String requestStatusDescription;
    @Expose
    @SerializedName("iconCode")
    private int iconCode;
    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;
    @Expose
    @SerializedName("decisionCode")
    private int decisionCode;
    @Expose
    @SerializedName("groupSerialId")
    private String groupSerialId;
    /**
     * Arrives as an int, and getSendeeIsGroupSwitch treats only the value 1 as true.
     */
    @Expose
    @SerializedName("sendeeIsGroupSwitch")
    private int sendeeIsGroupSwitch;//boolean
    @Expose
    @SerializedName("eventExpirationRemainDaysNum")
    private int eventExpirationRemainDaysNum;
    @Expose
    @SerializedName("creditedAccountNumber")
    private int creditedAccountNumber;
    @Expose
    @SerializedName("phoneNumberPrefix")
    private String phoneNumberPrefix;
    @Expose
    @SerializedName("groupDesc")
    private String groupDesc;
    @Expose
    @SerializedName("depositingAmount")
    private float depositingAmount;
    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;
    @Expose
    @SerializedName("totalAmount")
    private float totalAmount;
    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("partyLastName")
    private String partyLastName;
    @Expose
    @SerializedName("eventActivityTypeCode")
    private int eventActivityTypeCode;
    @Expose
    @SerializedName("requestStatusCode")
    private int requestStatusCode;
    @Expose
    @SerializedName("depositingAmountFormatted")
    private String depositingAmountFormatted;
    @Expose
    @SerializedName("eventStatusDescription")
    private String eventStatusDescription;
    @Expose
    @SerializedName("eventStatusCode")
    private int eventStatusCode;
    @SerializedName("executingUpdatingTimestamp")
    private String executingUpdatingTimestamp;
    @Expose
    @SerializedName("imageId")
    private int imageId;
    @Expose
    @SerializedName("businessCode")
    private int businessCode;
    @Expose
    @SerializedName("couponExpirationTimestamp")
    private String couponExpirationTimestamp;
    /**
     * The JSON key campaignDesc maps to a field with a longer name.
     */
    @Expose
    @SerializedName("campaignDesc")
    private String campaignDescription;
    /**
     * Unlike the other int switches, this one is read by isCouponUsedSwitch, which treats any
     * positive value as true.
     */
    @Expose
    @SerializedName("couponUsedSwitch")
    private int couponUsedSwitch; //boolean
    @Expose
    @SerializedName("couponCode")
    private String couponCode;
    @Expose
    @SerializedName("campaignSerialId")
    private String campaignSerialId;
    @Expose
    @SerializedName("couponSerialId")
    private String couponSerialId;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    public int getBusinessCode() {
        return businessCode;
    }

    /**
     * Appends icon.png to the base URL that Coupon derives from businessCode. If businessCode was
     * never set, it is passed as 0.
     */
    public String getBusinessIconUrl() {
        return Coupon.getCouponBaseUrl(businessCode) + "icon.png";
    }

    public String getCampaignDescription() {
        return campaignDescription;
    }

    public String getCampaignSerialId() {
        return campaignSerialId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponExpirationTimestamp() {
        return couponExpirationTimestamp;
    }

    public String getCouponSerialId() {
        return couponSerialId;
    }

    public int getCreditedAccountNumber() {
        return creditedAccountNumber;
    }

    /**
     * Converts the raw int through DecisionCode.parse on every call, while
     * getTransactionDecisionCodeAsInteger returns the same value unconverted.
     */
    public DecisionCode getDecisionCode() {
        return DecisionCode.parse(decisionCode);
    }

    public float getDepositingAmount() {
        return depositingAmount;
    }

    public String getDepositingAmountFormatted() {
        return depositingAmountFormatted;
    }

    public int getEventActivityTypeCode() {
        return eventActivityTypeCode;
    }

    public int getEventExpirationRemainDaysNum() {
        return eventExpirationRemainDaysNum;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public int getEventStatusCode() {
        return eventStatusCode;
    }

    public String getEventStatusDescription() {
        return eventStatusDescription;
    }


    public String getExecutingUpdatingTimestamp() {
        return executingUpdatingTimestamp;
    }

    /**
     * Joins prefix and number with a dash, so prefix 03 and number 5550000 give 03-5550000.
     */
    public String getFullFormattedPhoneNumber() {
        return getPhoneNumberPrefix() + "-" + getPhoneNumber();
    }

    /**
     * Returns null unless both names are present, so callers get null rather than half a name. For
     * example, a first name alone gives null.
     */
    public String getFullName() {
        if (getPartyFirstName() != null && getPartyLastName() != null) {
            return getPartyFirstName() + " " + getPartyLastName();
        }
        return null;
    }

    /**
     * Concatenates without a separator, so 03 and 5550000 give 035550000. If either part is
     * missing, it falls back to an empty string, not null.
     */
    public String getFullPhoneNumber() {
        if (getPhoneNumberPrefix() != null && getPhoneNumber() != null) {
            return getPhoneNumberPrefix() + getPhoneNumber();
        }
        return "";
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getGroupSerialId() {
        return groupSerialId;
    }

    public int getIconCode() {
        return iconCode;
    }

    public int getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getEventTypeCode(){
       return eventTypeCode;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    public boolean getPaymentInitiatorSendeeSwitch() {
        // Only exactly 1 is true. Values 0, 2 and any negative value give false.
        return paymentInitiatorSendeeSwitch == 1 ? true : false;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return phoneNumberPrefix;
    }

    public String getReferenceNumber() {
        // A server value of "0" is reported as null, so callers see no reference. The field itself
        // keeps "0" for parceling and for getUniqueId.
        if ("0".equals(referenceNumber)) return null;
        return referenceNumber;
    }

    public float getRequestAmount() {
        return requestAmount;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public int getRequestStatusCode() {
        return requestStatusCode;
    }

    public String getRequestStatusDescription() {
        return requestStatusDescription;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    public boolean getSendeeIsGroupSwitch() {
        // Follows the same rule as getPaymentInitiatorSendeeSwitch: only 1 is true.
        return sendeeIsGroupSwitch == 1 ? true : false;

    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public int getTransactionDecisionCodeAsInteger() {
        return decisionCode;
    }

    /**
     * Reads the raw referenceNumber field, not getReferenceNumber, so a reference of "0" is still
     * returned as the id. For example, no event id with reference "0" gives "0". If all three
     * values are null, the result is null.
     */
    public String getUniqueId() {
        // first non-null of event serial id, reference number, timestamp
        return eventSerialId == null ?
                referenceNumber == null ?
                        executingUpdatingTimestamp : referenceNumber : eventSerialId;
    }

    public boolean isCouponUsedSwitch() {
        // Any positive value counts as used, so 2 returns true while 0 and -1 return false.
        return couponUsedSwitch > 0;
    }

    /**
     * This is the only setter. The new value is what both decision-code getters return and what
     * writeToParcel stores.
     */
    public void setDecisionCode(int decisionCode) {
        this.decisionCode = decisionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the reads in the Parcel constructor one to one.
        // eventTypeCode is written last, so a field appended here must also be read last there.
        // The int switches travel as raw ints, so values other than 0 and 1 are kept intact.
        dest.writeInt(this.paymentInitiatorSendeeSwitch);
        dest.writeFloat(this.requestAmount);
        dest.writeString(this.requestSubjectDescription);
        dest.writeString(this.referenceNumber);
        dest.writeString(this.requestStatusDescription);
        dest.writeInt(this.iconCode);
        dest.writeString(this.eventSerialId);
        dest.writeInt(this.decisionCode);
        dest.writeString(this.groupSerialId);
        dest.writeInt(this.sendeeIsGroupSwitch);
        dest.writeInt(this.eventExpirationRemainDaysNum);
        dest.writeInt(this.creditedAccountNumber);
        dest.writeString(this.phoneNumberPrefix);
        dest.writeString(this.groupDesc);
        dest.writeFloat(this.depositingAmount);
        dest.writeString(this.partyFirstName);
        dest.writeFloat(this.totalAmount);
        dest.writeString(this.requestAmountFormatted);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.partyLastName);
        dest.writeInt(this.eventActivityTypeCode);
        dest.writeInt(this.requestStatusCode);
        dest.writeString(this.depositingAmountFormatted);
        dest.writeString(this.eventStatusDescription);
        dest.writeInt(this.eventStatusCode);
        dest.writeString(this.executingUpdatingTimestamp);
        dest.writeInt(this.imageId);
        dest.writeInt(this.businessCode);
        dest.writeString(this.couponExpirationTimestamp);
        dest.writeString(this.campaignDescription);
        dest.writeInt(this.couponUsedSwitch);
        dest.writeString(this.couponCode);
        dest.writeString(this.campaignSerialId);
        dest.writeString(this.couponSerialId);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.eventTypeCode);
    }

    /**
     * This constructor is used when an item is built without a parcel, for example before Gson
     * fills its fields.
     */
    public TransactionHistoryItem() {
    }

    /**
     * Reads in the same sequence writeToParcel wrote. A mismatch in one position shifts every
     * later field onto the wrong value or type.
     */
    protected TransactionHistoryItem(Parcel in) {
        this.paymentInitiatorSendeeSwitch = in.readInt();
        this.requestAmount = in.readFloat();
        this.requestSubjectDescription = in.readString();
        this.referenceNumber = in.readString();
        this.requestStatusDescription = in.readString();
        this.iconCode = in.readInt();
        this.eventSerialId = in.readString();
        this.decisionCode = in.readInt();
        this.groupSerialId = in.readString();
        this.sendeeIsGroupSwitch = in.readInt();
        this.eventExpirationRemainDaysNum = in.readInt();
        this.creditedAccountNumber = in.readInt();
        this.phoneNumberPrefix = in.readString();
        this.groupDesc = in.readString();
        this.depositingAmount = in.readFloat();
        this.partyFirstName = in.readString();
        this.totalAmount = in.readFloat();
        this.requestAmountFormatted = in.readString();
        this.phoneNumber = in.readString();
        this.partyLastName = in.readString();
        this.eventActivityTypeCode = in.readInt();
        this.requestStatusCode = in.readInt();
        this.depositingAmountFormatted = in.readString();
        this.eventStatusDescription = in.readString();
        this.eventStatusCode = in.readInt();
        this.executingUpdatingTimestamp = in.readString();
        this.imageId = in.readInt();
        this.businessCode = in.readInt();
        this.couponExpirationTimestamp = in.readString();
        this.campaignDescription = in.readString();
        this.couponUsedSwitch = in.readInt();
        this.couponCode = in.readString();
        this.campaignSerialId = in.readString();
        this.couponSerialId = in.readString();
        this.imageUrl = in.readString();
        this.eventTypeCode = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild items from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<TransactionHistoryItem> CREATOR = new Parcelable.Creator<TransactionHistoryItem>() {
        @Override
        public TransactionHistoryItem createFromParcel(Parcel source) {
            return new TransactionHistoryItem(source);
        }

        @Override
        public TransactionHistoryItem[] newArray(int size) {
            return new TransactionHistoryItem[size];
        }
    };
}
