/*
 * Represents one history-feed entry, which can be filled by Gson from JSON, copied from a
 * TransactionHistoryItem by createFrom, or rebuilt from a Parcel. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, because parcel data carries no
 * field names. Most getters return fields as stored, but several derive values: the decision code
 * is parsed into an enum, a reference number of "0" reads as null, names and phone parts are
 * joined, and the formatted request amount is rebuilt from the float. Each createMock method
 * starts from createFrom and then overwrites card, currency, icon, amount-text and party fields.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.historyfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.paymentsapp.entities.app.enums.CardBrandCode;
import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.response.coupons.Coupon;
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.TransactionHistoryItem;
import com.valvinia.payments.paymentsapp.utils.CurrencySymbolKt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryItem extends DefaultRestEntity implements Parcelable {
    /**
     * Android calls this to rebuild items from a Parcel; createFromParcel delegates to the
     * protected Parcel constructor, so both stay in step with writeToParcel.
     */
    public static final Creator<HistoryItem> CREATOR = new Creator<HistoryItem>() {
        @Override
        public HistoryItem createFromParcel(Parcel in) {
            return new HistoryItem(in);
        }

        @Override
        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };
    public static final int CREDIT = 1, DEBIT = 2;
    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;
    /**
     * Request Amount
     */
    @Expose
    @SerializedName("requestAmount")
    private float requestAmount;
    /**
     * Request Amount Formatted String
     */
    @Expose
    @SerializedName("stringFormattedRequestAmount")
    private String requestAmountFormatted;

    /**
     * Request Status
     */
    @Expose
    @SerializedName("requestStatusDescription")
    private String requestStatusDescription;
    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;
    @Expose
    @SerializedName("iconCode")
    private int iconCode;
    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;
    /**
     * Kept as the raw integer from JSON. getDecisionCode parses it into a DecisionCode on each
     * call, while getTransactionDecisionCodeAsInteger and setDecisionCode work on the raw value.
     */
    @Expose
    @SerializedName("decisionCode")
    private int decisionCode;
    @Expose
    @SerializedName("groupSerialId")
    private String groupSerialId;
    @Expose
    @SerializedName("phoneNumberPrefix")
    private String phoneNumberPrefix;
    @Expose
    @SerializedName("depositingAmount")
    private float depositingAmount;
    /**
     * Depositing Amount Formatted String
     */
    @Expose
    @SerializedName("stringFormattedDepositingAmount")
    private String depositingAmountFormatted;
    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("partyLastName")
    private String partyLastName;
    @Expose
    @SerializedName("eventStatusDescription")
    private String eventStatusDescription;
    @Expose
    @SerializedName("executingUpdatingTimestamp")
    private String executingUpdatingTimestamp;

    @Expose
    @SerializedName("imageId")
    private int imageId;

    /**
     * The JSON key clientBusinessCode differs from the field name. getBusinessIconUrl uses this
     * code to pick the icon's base URL.
     */
    @Expose
    @SerializedName("clientBusinessCode")
    private int businessCode;

    @Expose
    @SerializedName("couponExpirationTimestamp")
    private String couponExpirationTimestamp;
    @Expose
    @SerializedName("usedCouponSwitch")
    private boolean couponUsedSwitch;

    @Expose
    @SerializedName("campaignSerialId")
    private String campaignSerialId;

    @Expose
    @SerializedName("couponSerialId")
    private String couponSerialId;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Holds the prefix of the card that was used for transaction.
     */
    @Expose
    @SerializedName("cardBit")
    private String cardBin;
    @Expose
    @SerializedName("cardBrandCode")
    private String cardBrandCode;
    @Expose
    @SerializedName("plasticCardNumberSuffix")
    private String plasticCardNumberSuffix;
    /**
     * Input to getCurrencySymbol. createFrom sets it to null; only the mock builders fill it with
     * a currency code such as "ILS" or "USD".
     */
    @Expose
    @SerializedName("currencyTypeCode")
    private String currencyTypeCode;

    @Expose
    @SerializedName("creditedAccountNumber")
    private int creditedAccountNumber;

    @Expose
    @SerializedName("eventExpirationRemainDaysNum")
    private int eventExpirationRemainDaysNum;

    @Expose
    @SerializedName("campaignDescription")
    private String campaignDescription;


    /**
     * The no-arg constructor lets createFrom build an empty item and then assign its fields
     * directly.
     */
    protected HistoryItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting, removing or
     * reordering a field on one side only would shift every later read onto the wrong value or
     * type.
     */
    protected HistoryItem(Parcel in) {
        requestAmount = in.readFloat();
        requestAmountFormatted = in.readString();
        requestSubjectDescription = in.readString();
        referenceNumber = in.readString();
        requestStatusDescription = in.readString();
        iconCode = in.readInt();
        eventSerialId = in.readString();
        decisionCode = in.readInt();
        groupSerialId = in.readString();
        phoneNumberPrefix = in.readString();
        depositingAmount = in.readFloat();
        depositingAmountFormatted = in.readString();
        partyFirstName = in.readString();
        phoneNumber = in.readString();
        partyLastName = in.readString();
        eventStatusDescription = in.readString();
        executingUpdatingTimestamp = in.readString();
        imageId = in.readInt();
        businessCode = in.readInt();
        couponExpirationTimestamp = in.readString();
        // The boolean travels as one byte: writeToParcel writes 1 or 0, and any non-zero byte
        // reads back as true.
        couponUsedSwitch = in.readByte() != 0;
        campaignSerialId = in.readString();
        couponSerialId = in.readString();
        imageUrl = in.readString();
        cardBin = in.readString();
        cardBrandCode = in.readString();
        plasticCardNumberSuffix = in.readString();
        currencyTypeCode = in.readString();
        creditedAccountNumber = in.readInt();
        eventExpirationRemainDaysNum = in.readInt();
        campaignDescription = in.readString();
    }

    /**
     * Copies every field that TransactionHistoryItem supplies. cardBin, plasticCardNumberSuffix
     * and campaignDescription are never assigned here, so they stay null, and cardBrandCode and
     * currencyTypeCode are set to null explicitly.
     */
    public static HistoryItem createFrom(TransactionHistoryItem transactionHistoryItem) {

         /*
         *   Generate HistoryItem.
         * */
        final HistoryItem historyItem = new HistoryItem();
        historyItem.requestAmount = transactionHistoryItem.getRequestAmount();
        historyItem.requestAmountFormatted = transactionHistoryItem.getRequestAmountFormatted();
        historyItem.requestSubjectDescription = transactionHistoryItem.getRequestSubjectDescription();
        historyItem.referenceNumber = transactionHistoryItem.getReferenceNumber();
        historyItem.requestStatusDescription = transactionHistoryItem.getRequestStatusDescription();
        historyItem.iconCode = transactionHistoryItem.getIconCode();
        historyItem.eventSerialId = transactionHistoryItem.getEventSerialId();
        // The source's DecisionCode enum is turned back into its int value. This requires a
        // non-null DecisionCode from the source, otherwise the call throws a NullPointerException.
        historyItem.decisionCode = transactionHistoryItem.getDecisionCode().getValue();
        historyItem.groupSerialId = transactionHistoryItem.getGroupSerialId();
        historyItem.phoneNumberPrefix = transactionHistoryItem.getPhoneNumberPrefix();

        historyItem.depositingAmount = transactionHistoryItem.getDepositingAmount();
        historyItem.depositingAmountFormatted = transactionHistoryItem.getDepositingAmountFormatted();
        historyItem.partyFirstName = transactionHistoryItem.getPartyFirstName();
        historyItem.phoneNumber = transactionHistoryItem.getPhoneNumber();
        historyItem.partyLastName = transactionHistoryItem.getPartyLastName();
        historyItem.eventStatusDescription = transactionHistoryItem.getEventStatusDescription();
        historyItem.executingUpdatingTimestamp = transactionHistoryItem.getExecutingUpdatingTimestamp();
        historyItem.imageId = transactionHistoryItem.getImageId();
        historyItem.businessCode = transactionHistoryItem.getBusinessCode();

        historyItem.couponExpirationTimestamp = transactionHistoryItem.getCouponExpirationTimestamp();
        historyItem.couponUsedSwitch = transactionHistoryItem.isCouponUsedSwitch();
        historyItem.campaignSerialId = transactionHistoryItem.getCampaignSerialId();
        historyItem.couponSerialId = transactionHistoryItem.getCouponSerialId();
        historyItem.imageUrl = transactionHistoryItem.getImageUrl();

        // A transaction history item carries no card brand or currency.
        historyItem.cardBrandCode = null;
        historyItem.currencyTypeCode = null;
        historyItem.creditedAccountNumber = transactionHistoryItem.getCreditedAccountNumber();
        historyItem.eventExpirationRemainDaysNum = transactionHistoryItem.getEventExpirationRemainDaysNum();

        return historyItem;
    }

    public static HistoryItem createMock1(TransactionHistoryItem transactionHistoryItem) {

        // Everything not overwritten below keeps the value copied by createFrom from the given
        // transaction item.
        final HistoryItem historyItem = HistoryItem.createFrom(transactionHistoryItem);
        //*** CHANGE MOCK***
        historyItem.decisionCode = DecisionCode.WALLET_DEBIT_TRANSACTION.getValue();

        historyItem.cardBin = "518615";
        historyItem.plasticCardNumberSuffix = "2086";
        historyItem.cardBrandCode = "" + CardBrandCode.MASTER_CARD.getCode();
        historyItem.currencyTypeCode = "ILS";
        historyItem.iconCode = 2;
        // replace swaps every '3' in the copied text, not only the first one: "3.00" becomes
        // "90.00" and "13" becomes "190". A null formatted amount would throw here.
        // getRequestAmountFormatted formats requestAmount instead, so this text is visible only
        // through the parcel.
        historyItem.requestAmountFormatted = historyItem.requestAmountFormatted.replace("3", "90");
        historyItem.partyFirstName = "עסק לדוגמה";
        // An empty last name makes getFullName return just the first name after trimming the
        // joining space.
        historyItem.partyLastName = "";
        //*** CHANGE MOCK***


        return historyItem;
    }

    public static HistoryItem createMock2(TransactionHistoryItem transactionHistoryItem) {

        final HistoryItem historyItem = HistoryItem.createFrom(transactionHistoryItem);
        //*** CHANGE MOCK***
        historyItem.decisionCode = DecisionCode.WALLET_CREDIT_TRANSACTION.getValue();

        historyItem.cardBin = "518615";
        historyItem.plasticCardNumberSuffix = "2086";
        historyItem.cardBrandCode = "" + CardBrandCode.MASTER_CARD.getCode();
        historyItem.currencyTypeCode = "USD";
        historyItem.iconCode = 1;
        // Same substitution as in createMock1, with the text "139.9": a copied "3" becomes
        // "139.9".
        historyItem.requestAmountFormatted = historyItem.requestAmountFormatted.replace("3", "139.9");
        historyItem.partyFirstName = "חנות לדוגמה";
        historyItem.partyLastName = "";
        //*** CHANGE MOCK***

        return historyItem;
    }

    public static HistoryItem createMock3(TransactionHistoryItem transactionHistoryItem) {

        final HistoryItem historyItem = HistoryItem.createFrom(transactionHistoryItem);
        //*** CHANGE MOCK***
        historyItem.decisionCode = DecisionCode.WALLET_DEBIT_TRANSACTION.getValue();

        historyItem.cardBin = "518615";
        historyItem.plasticCardNumberSuffix = "3140";
        historyItem.cardBrandCode = "" + CardBrandCode.VISA.getCode();
        historyItem.currencyTypeCode = "ILS";
        historyItem.iconCode = 2;
        // Same substitution again, with the text "336.90": a copied "3" becomes "336.90".
        historyItem.requestAmountFormatted = historyItem.requestAmountFormatted.replace("3", "336.90");
        historyItem.partyFirstName = "Castro";
        historyItem.partyLastName = "";
        //*** CHANGE MOCK***

        return historyItem;
    }

    public int getBusinessCode() {
        return businessCode;
    }

    /**
     * Appends the file name icon.png to the base URL that Coupon builds from businessCode.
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

    public String getCardBin() {
        return cardBin;
    }

    public String getCardBrandCode() {
        return cardBrandCode;
    }

    public String getCouponExpirationTimestamp() {
        return couponExpirationTimestamp;
    }

    public String getCouponSerialId() {
        return couponSerialId;
    }

    public boolean getCouponUsedSwitch() {
        return couponUsedSwitch;
    }

    public int getCreditedAccountNumber() {
        return creditedAccountNumber;
    }

    /**
     * Delegates to the Kotlin helper with the raw currency code. For items made by createFrom,
     * that code is null.
     */
    public String getCurrencySymbol() {
        return CurrencySymbolKt.getCurrencySymbol(currencyTypeCode);
    }

    public DecisionCode getDecisionCode() {
        return DecisionCode.parse(decisionCode);
    }

    public float getDepositingAmount() {
        return depositingAmount;
    }

    public String getDepositingAmountFormatted() {
        return depositingAmountFormatted;
    }

    public int getEventExpirationRemainDaysNum() {
        return eventExpirationRemainDaysNum;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public String getEventStatusDescription() {
        return eventStatusDescription;
    }

    public String getExecutingUpdatingTimestamp() {
        return executingUpdatingTimestamp;
    }

    /**
     * Joins prefix and number with a dash and no null check, so "050" and "1234567" give
     * "050-1234567". A null part appears as the text "null" through string concatenation.
     */
    public String getFullFormattedPhoneNumber() {
        return getPhoneNumberPrefix() + "-" + getPhoneNumber();
    }

    /**
     * Null names become empty strings before they are joined with a space, and trim removes the
     * space left by a missing part. For example, first "Castro" and last "" give "Castro " and
     * then "Castro", and two nulls give "".
     */
    public String getFullName() {

        final String firstNameCurr = getPartyFirstName() != null ? getPartyFirstName() : "";
        final String lastNameCurr = getPartyLastName() != null ? getPartyLastName() : "";

        final String fullName = (firstNameCurr + " " + lastNameCurr);

        return fullName.trim();
    }

    /**
     * Unlike getFullFormattedPhoneNumber, the parts are joined with no separator. The result is an
     * empty string unless both parts are non-null.
     */
    public String getFullPhoneNumber() {

        if (getPhoneNumberPrefix() != null && getPhoneNumber() != null)
            return getPhoneNumberPrefix() + getPhoneNumber();

        return "";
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

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return phoneNumberPrefix;
    }

    public String getPlasticCardNumberSuffix() {
        return plasticCardNumberSuffix;
    }

    /**
     * A reference number of "0" is reported as null, so callers see it as absent.
     */
    public String getReferenceNumber() {

        if ("0".equals(referenceNumber))
            return null;

        return referenceNumber;
    }

    public float getRequestAmount() {
        return requestAmount;
    }

    /**
     * Ignores the stored requestAmountFormatted and formats the float each call, so
     * server-formatted text or mock replacements never surface here.
     */
    public String getRequestAmountFormatted() {
        return TextFormatter.formatNumber(requestAmount);
    }

    public String getRequestStatusDescription() {
        return requestStatusDescription;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    public int getTransactionDecisionCodeAsInteger() {
        return decisionCode;
    }

    /**
     * Picks the first non-null of eventSerialId, the raw referenceNumber and
     * executingUpdatingTimestamp. Because it reads the field rather than getReferenceNumber, a
     * reference of "0" is still returned, and the result is null when all three are null.
     */
    public String getUniqueId() {
        if (eventSerialId != null)
            return eventSerialId;

        if (referenceNumber != null)
            return referenceNumber;

        return executingUpdatingTimestamp;
    }

    public boolean isCouponUsedSwitch() {
        return couponUsedSwitch;
    }

    public void setDecisionCode(int decisionCode) {
        this.decisionCode = decisionCode;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor; a change to either
        // side must be mirrored in the other.
        dest.writeFloat(requestAmount);
        dest.writeString(requestAmountFormatted);
        dest.writeString(requestSubjectDescription);
        dest.writeString(referenceNumber);
        dest.writeString(requestStatusDescription);
        dest.writeInt(iconCode);
        dest.writeString(eventSerialId);
        dest.writeInt(decisionCode);
        dest.writeString(groupSerialId);
        dest.writeString(phoneNumberPrefix);
        dest.writeFloat(depositingAmount);
        dest.writeString(depositingAmountFormatted);
        dest.writeString(partyFirstName);
        dest.writeString(phoneNumber);
        dest.writeString(partyLastName);
        dest.writeString(eventStatusDescription);
        dest.writeString(executingUpdatingTimestamp);
        dest.writeInt(imageId);
        dest.writeInt(businessCode);
        dest.writeString(couponExpirationTimestamp);
        // Parcel has no boolean writer here, so the flag is stored as the byte 1 or 0 and decoded
        // by comparing with 0.
        dest.writeByte((byte) (couponUsedSwitch ? 1 : 0));
        dest.writeString(campaignSerialId);
        dest.writeString(couponSerialId);
        dest.writeString(imageUrl);
        dest.writeString(cardBin);
        dest.writeString(cardBrandCode);
        dest.writeString(plasticCardNumberSuffix);
        dest.writeString(currencyTypeCode);
        dest.writeInt(creditedAccountNumber);
        dest.writeInt(eventExpirationRemainDaysNum);
        dest.writeString(campaignDescription);
    }
}
