/*
 * Holds one pending payment request as the server sends it, and lets it pass between Android
 * components as a Parcel. Gson fills the exposed fields from the JSON keys named by
 * @SerializedName. The three-argument constructor can instead build a partial item from event
 * details. The getters turn raw integer switches into booleans and integer codes into DecisionCode
 * and DisplayMethodCode values, and they join name and phone parts for display. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, because a Parcel is read
 * back by position.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.app.enums.DisplayMethodCode;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsNonAdminResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WaitingTransactionListItem extends DefaultRestEntity implements Parcelable {

    private boolean isEnabled = true;

    @Expose
    @SerializedName("hubRequestUuid")
    private String hubRequestUuid;
    @Expose
    @SerializedName("eventExpirationTimestamp")
    private String eventExpirationTimestamp;
    @Expose
    @SerializedName("paidAmtFormatted")
    private String paidAmtFormatted;
    /**
     * Numeric amount kept next to requestAmountFormatted. The getters return the two as sent and
     * never derive one from the other.
     */
    @Expose
    @SerializedName("requestAmount")
    private float requestAmount;
    /**
     * Sent as an integer in which only 1 means true. It is read through
     * isPaymentInitiatorSendeeSwitch and written through its setter.
     */
    @Expose
    @SerializedName("paymentInitiatorSendeeSwitch")
    private int paymentInitiatorSendeeSwitch;
    @Expose
    @SerializedName("requestPaidSendeeQuantity")
    private int requestPaidSendeeQuantity;
    @Expose
    @SerializedName("requestSendeeQuantity")
    private int requestSendeeQuantity;
    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;
    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;
    @Expose
    @SerializedName("requestSerialId")
    private String requestSerialId;
    @Expose
    @SerializedName("requestStatusDescription")
    private String requestStatusDescription;
    @Expose
    @SerializedName("requestCreateTimestamp")
    private String requestCreateTimestamp;
    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;
    @Expose
    @SerializedName("eventShortSerialId")
    private String eventShortSerialId;
    /**
     * Kept as the raw integer so it can be parceled as an int. getDisplayMethodCode parses it on
     * each call.
     */
    @Expose
    @SerializedName("displayMethodCode")
    private int displayMethodCode;
    @Expose
    @SerializedName("groupSerialId")
    private String groupSerialId;
    @Expose
    @SerializedName("eventExpirationRemainDaysNum")
    private int eventExpirationRemainDaysNum;
    @Expose
    @SerializedName("phoneNumberPrefix")
    private String phoneNumberPrefix;
    @Expose
    @SerializedName("groupDesc")
    private String groupDesc;
    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;
    @Expose
    @SerializedName("paidAmt")
    private float paidAmt;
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
    @SerializedName("requestShortSerialId")
    private String requestShortSerialId;
    @Expose
    @SerializedName("currencyCode")
    private int currencyCode;
    /**
     * Integer switch; getMessageSentSwitch treats only 1 as true.
     */
    @Expose
    @SerializedName("messageSentSwitch")
    private int messageSentSwitch;
    @Expose
    @SerializedName("executingUpdatingTimestamp")
    private String executingUpdatingTimestamp;

    @Expose
    @SerializedName("requestExpirationTimestamp")
    private String requestExpirationTimestamp;
    @Expose
    @SerializedName("imageId")
    private int imageId;

    @Expose
    @SerializedName("eventTypeCode")
    private int eventTypeCode;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Raw integer form of the decision. getDecisionCode parses it, and the three-argument
     * constructor fills it from the enum's value.
     */
    @Expose
    @SerializedName("decisionCode")
    private int decisionCode;

    public int getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Parses the stored integer through DecisionCode.parse on every call, so a change to the field
     * shows up at once.
     */
    public DecisionCode getDecisionCode() {
        return DecisionCode.parse(decisionCode);
    }

    public DisplayMethodCode getDisplayMethodCode() { return DisplayMethodCode.parse(displayMethodCode); }

    public int getEventActivityTypeCode() { return eventActivityTypeCode; }

    public int getEventExpirationRemainDaysNum() { return eventExpirationRemainDaysNum; }

    public String getEventExpirationTimestamp() { return eventExpirationTimestamp; }

    public String getEventSerialId() { return eventSerialId; }

    public String getEventShortSerialId() {
        return eventShortSerialId;
    }

    public String getExecutingUpdatingTimestamp() { return executingUpdatingTimestamp; }

    /**
     * Joins prefix and number with a hyphen, so "050" and "1234567" give "050-1234567". There is
     * no null check, so string concatenation turns a missing part into the text "null".
     */
    public String getFullFormattedPhoneNumber() { return phoneNumberPrefix + "-" + phoneNumber; }

    /**
     * A missing name part is left out, for example "Dana".
     */
    public String getFullName() { return ((partyFirstName != null ? partyFirstName : "") + " " + (partyLastName != null ? partyLastName : "")).trim(); }

    /**
     * Runs prefix and number together with no separator, as in "0501234567". Returns an empty
     * string when either part is null.
     */
    public String getFullPhoneNumber() {
        if (getPhoneNumberPrefix() != null && getPhoneNumber()!= null) {
            return getPhoneNumberPrefix() + getPhoneNumber();
        }
        return "";
    }

    public String getGroupDesc() { return groupDesc; }

    public String getGroupSerialId() {
        return groupSerialId;
    }

    public String getHubRequestUuid() {
        return hubRequestUuid;
    }

    public int getImageId() { return imageId; }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * True only when the raw value is exactly 1. A value of 0, 2 or any other number reads as
     * false.
     */
    public boolean getMessageSentSwitch() { return messageSentSwitch == 1; }

    /**
     * Widens the stored float to double, which keeps the float's rounding, so 0.1f comes back as
     * about 0.10000000149.
     */
    public double getPaidAmt() { return paidAmt; }

    public String getPaidAmtFormatted() { return paidAmtFormatted; }

    public String getPartyFirstName() { return partyFirstName; }

    public String getPartyLastName() { return partyLastName; }

    public String getPhoneNumber() { return phoneNumber; }

    public String getPhoneNumberPrefix() { return phoneNumberPrefix; }

    public String getReferenceNumber() {
        // A reference of "0" is reported as null so that callers treat it as absent. Any other
        // value, null included, is returned unchanged.
        if ("0".equals(referenceNumber)) {
            return null;
        }
        return referenceNumber;
    }

    public float getRequestAmount() { return requestAmount; }

    public String getRequestAmountFormatted() { return requestAmountFormatted; }

    public String getRequestCreateTimestamp() { return requestCreateTimestamp; }

    public String getRequestExpirationTimestamp() {
        return requestExpirationTimestamp;
    }

    public int getRequestPaidSendeeQuantity() { return requestPaidSendeeQuantity; }

    public int getRequestSendeeQuantity() { return requestSendeeQuantity; }

    public String getRequestSerialId() { return requestSerialId; }

    public String getRequestShortSerialId() {
        return requestShortSerialId;
    }

    public int getRequestStatusCode() { return requestStatusCode; }

    public String getRequestStatusDescription() { return requestStatusDescription; }

    public String getRequestSubjectDescription() { return requestSubjectDescription; }

    /**
     * Returns the same field as getDisplayMethodCode, but as the unparsed integer.
     */
    public int getTransactionTypeDisplayCodeNotParsed() {
        return displayMethodCode;
    }

    public String getUniqueId() {
        // Picks the first non-null of eventSerialId, referenceNumber and
        // executingUpdatingTimestamp, and returns null if all three are null. With no event id and
        // a reference of "0", the result is "0", because this reads the raw field and not
        // getReferenceNumber.
        return eventSerialId == null ? referenceNumber == null ? executingUpdatingTimestamp : referenceNumber : eventSerialId;
    }

    public boolean isEnabled() { return isEnabled; }

    /**
     * Same rule as the message switch: only the value 1 reads as true.
     */
    public boolean isPaymentInitiatorSendeeSwitch() { return paymentInitiatorSendeeSwitch == 1; }

    public void setEnabled(boolean enabled) { isEnabled = enabled; }

    public void setEventSerialId(String transactionSerialId) {
        this.eventSerialId = transactionSerialId;
    }

    public void setPaymentInitiatorSendeeSwitch(boolean paymentInitiatorSendeeSwitch) {
        // Stores the boolean in the server's 1/0 form, so the getter and the Parcel keep working
        // on the integer.
        this.paymentInitiatorSendeeSwitch = paymentInitiatorSendeeSwitch ? 1 : 0;
    }

    public void setRequestShortSerialId(String requestShortSerialId) {
        this.requestShortSerialId = requestShortSerialId;
    }

    /**
     * Leaves every field at its Java default, except isEnabled, which starts true.
     */
    public WaitingTransactionListItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * read without the matching write shifts every later value into the wrong field.
     * eventShortSerialId is read twice to match its two writes, and the second read is the one
     * kept.
     */
    protected WaitingTransactionListItem(Parcel in) {
        hubRequestUuid = in.readString();
        eventExpirationTimestamp = in.readString();
        paidAmtFormatted = in.readString();
        requestAmount = in.readFloat();
        paymentInitiatorSendeeSwitch = in.readInt();
        requestPaidSendeeQuantity = in.readInt();
        requestSendeeQuantity = in.readInt();
        requestSubjectDescription = in.readString();
        referenceNumber = in.readString();
        requestSerialId = in.readString();
        requestStatusDescription = in.readString();
        requestCreateTimestamp = in.readString();
        eventSerialId = in.readString();
        eventShortSerialId = in.readString();
        displayMethodCode = in.readInt();
        groupSerialId = in.readString();
        eventExpirationRemainDaysNum = in.readInt();
        phoneNumberPrefix = in.readString();
        groupDesc = in.readString();
        partyFirstName = in.readString();
        paidAmt = in.readFloat();
        requestAmountFormatted = in.readString();
        phoneNumber = in.readString();
        partyLastName = in.readString();
        eventActivityTypeCode = in.readInt();
        requestStatusCode = in.readInt();
        requestShortSerialId = in.readString();
        currencyCode = in.readInt();
        messageSentSwitch = in.readInt();
        executingUpdatingTimestamp = in.readString();
        eventShortSerialId = in.readString();
        requestExpirationTimestamp = in.readString();
        imageId = in.readInt();
        eventTypeCode = in.readInt();
        imageUrl = in.readString();
        decisionCode  = in.readInt();
    }

    /**
     * Builds an item from one event's details. Only the fields assigned here are set, and the rest
     * stay null or zero, so getters such as getReferenceNumber return null for these items.
     */
    public WaitingTransactionListItem(RetrieveEventDetailsNonAdminResponse transaction,
                                      String eventSerialId, int displayMethodCode) {
        this.eventExpirationRemainDaysNum = transaction.getEventExpirationRemainDaysNum();
        // Marks the message as sent, so getMessageSentSwitch returns true for items built this
        // way.
        this.messageSentSwitch = 1;
        this.eventSerialId = eventSerialId;
        this.imageId = transaction.getImageId();
        this.requestSubjectDescription = transaction.getRequestSubjectDescription();
        this.requestAmountFormatted = transaction.getRequestAmountFormatted();
        // String.valueOf gives the text form of the source id, because requestSerialId is held as
        // a String.
        this.requestSerialId = String.valueOf(transaction.getRequestSerialId());
        this.phoneNumberPrefix = transaction.getPhoneNumberPrefix();
        this.phoneNumber = transaction.getPhoneNumber();
        this.partyFirstName = transaction.getPartyFirstName();
        this.partyLastName = transaction.getPartyLastName();
        this.displayMethodCode = displayMethodCode;
        this.requestAmount = transaction.getRequestAmount();
        // Needs transaction.getDecisionCode() to be non-null, since getValue is called on it. The
        // integer is stored so that getDecisionCode can parse it back and the Parcel can carry it
        // as an int.
        this.decisionCode = transaction.getDecisionCode().getValue();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must line up with the read in the same position in the Parcel constructor,
        // including the second eventShortSerialId write. isEnabled is not written.
        dest.writeString(hubRequestUuid);
        dest.writeString(eventExpirationTimestamp);
        dest.writeString(paidAmtFormatted);
        dest.writeFloat(requestAmount);
        dest.writeInt(paymentInitiatorSendeeSwitch);
        dest.writeInt(requestPaidSendeeQuantity);
        dest.writeInt(requestSendeeQuantity);
        dest.writeString(requestSubjectDescription);
        dest.writeString(referenceNumber);
        dest.writeString(requestSerialId);
        dest.writeString(requestStatusDescription);
        dest.writeString(requestCreateTimestamp);
        dest.writeString(eventSerialId);
        dest.writeString(eventShortSerialId);
        dest.writeInt(displayMethodCode);
        dest.writeString(groupSerialId);
        dest.writeInt(eventExpirationRemainDaysNum);
        dest.writeString(phoneNumberPrefix);
        dest.writeString(groupDesc);
        dest.writeString(partyFirstName);
        dest.writeFloat(paidAmt);
        dest.writeString(requestAmountFormatted);
        dest.writeString(phoneNumber);
        dest.writeString(partyLastName);
        dest.writeInt(eventActivityTypeCode);
        dest.writeInt(requestStatusCode);
        dest.writeString(requestShortSerialId);
        dest.writeInt(currencyCode);
        dest.writeInt(messageSentSwitch);
        dest.writeString(executingUpdatingTimestamp);
        dest.writeString(eventShortSerialId);
        dest.writeString(requestExpirationTimestamp);
        dest.writeInt(imageId);
        dest.writeInt(eventTypeCode);
        dest.writeString(imageUrl);
        dest.writeInt(decisionCode);
    }

    /**
     * Android rebuilds items through this static CREATOR. It uses the Parcel constructor for
     * single items and newArray for arrays, and WaitingTransactions relies on it when it reads its
     * typed list.
     */
    public static final Creator<WaitingTransactionListItem> CREATOR = new Creator<WaitingTransactionListItem>() {
        @Override
        public WaitingTransactionListItem createFromParcel(Parcel in) {
            return new WaitingTransactionListItem(in);
        }

        @Override
        public WaitingTransactionListItem[] newArray(int size) {
            return new WaitingTransactionListItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because nothing written into the Parcel is a file descriptor.
        return 0;
    }
}
