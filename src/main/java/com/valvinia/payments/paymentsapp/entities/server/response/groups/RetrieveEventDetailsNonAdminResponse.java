/*
 * Holds one event's details as parsed from a JSON response by the Gson field names, and moves the
 * whole object between Android components as a Parcelable. Several getters derive their result
 * rather than return a field: int switches become booleans, the decision code is passed through
 * DecisionCode.parse, a reference number of "0" becomes null, and names and phone parts are
 * joined. writeToParcel and the Parcel constructor are a matched pair that write and read the
 * fields in one fixed order with matching types, so an added or reordered field must change both
 * together.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.app.enums.DecisionCode;
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RetrieveEventDetailsNonAdminResponse extends DefaultRestEntity implements Parcelable {

    @Expose
    @SerializedName(value = "currencyTypeCode")
    private int currencyTypeCode;
    @Expose
    @SerializedName(value = "eventExpirationTimestamp")
    private String eventExpirationTimestamp;
    @Expose
    @SerializedName(value = "requestPaidSendeesQuantity")
    private int requestPaidSendeesQuantity;
    @Expose
    @SerializedName(value = "requestSerialId")
    private int requestSerialId;
    @Expose
    @SerializedName(value = "groupDesc")
    private String groupDesc;
    @Expose
    @SerializedName(value = "paidAmt")
    private float paidAmt;
    @Expose
    @SerializedName(value = "requestAmount")
    private float requestAmount;
    @Expose
    @SerializedName(value = "requestSubjectDescription")
    private String requestSubjectDescription;
    @Expose
    @SerializedName(value = "eventExpirationRemainDaysNum")
    private int eventExpirationRemainDaysNum;
    @Expose
    @SerializedName(value = "requestAmountFormatted")
    private String requestAmountFormatted;
    @Expose
    @SerializedName(value = "paidAmtFormatted")
    private String paidAmtFormatted;
    /**
     * Nested JSON objects are parsed into SendeesOutputListItem; if the key is absent from the
     * JSON, Gson leaves this field null.
     */
    @Expose
    @SerializedName(value = "sendeesOutputList")
    private List<SendeesOutputListItem> sendeesOutputList;
    @Expose
    @SerializedName(value = "eventSendeesQuantity")
    private int eventSendeesQuantity;
    @Expose
    @SerializedName(value = "phoneNumberPrefix")
    private String phoneNumberPrefix;
    @Expose
    @SerializedName(value = "phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName(value = "partyFirstName")
    private String partyFirstName;
    @Expose
    @SerializedName(value = "partyLastName")
    private String partyLastName;
    @Expose
    @SerializedName(value = "referenceNumber")
    private String referenceNumber;
    @Expose
    @SerializedName(value = "executingDate")
    private String executingDate;
    @Expose
    @SerializedName(value = "requestStatusCode")
    private int requestStatusCode;
    @Expose
    @SerializedName(value = "requestStatusDescription")
    private String requestStatusDescription;
    @Expose
    @SerializedName(value = "notCompletedEventSwitch")
    private int notCompletedEventSwitch;
    @Expose
    @SerializedName(value = "depositLimitExcessSwitch")
    private int depositLimitExcessSwitch;
    @SerializedName(value = "maxYearlyDepositLimitAmt")
    private double maxYearlyDepositLimitAmt;
    @SerializedName(value = "maxYearlyDepositLimitAmtFormatted")
    private String maxYearlyDepositLimitAmtFormatted;
    @SerializedName(value = "currentYear")
    private int currentYear;
    @Expose
    @SerializedName(value = "imageId")
    private int imageId;
    @SerializedName(value = "eventSerialId")
    private String eventSerialId;
    @Expose
    @SerializedName(value = "decisionCode")
    private int decisionCode;

    /**
     * The empty constructor lets Gson create the instance before it fills the fields.
     */
    public RetrieveEventDetailsNonAdminResponse() {
    }

    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    /**
     * The raw int is kept and converted on each call, so the value written to a Parcel is still
     * the server's number.
     */
    public DecisionCode getDecisionCode() {
        return DecisionCode.parse(this.decisionCode);
    }

    /**
     * Only the exact value 1 counts as true; 0, 2 or -1 all give false.
     */
    public boolean getDepositLimitExcessSwitch() {
        return depositLimitExcessSwitch == 1;
    }

    public int getEventExpirationRemainDaysNum() {
        return eventExpirationRemainDaysNum;
    }

    public String getEventExpirationTimestamp() {
        return eventExpirationTimestamp;
    }

    public int getEventSendeesQuantity() {
        return eventSendeesQuantity;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public String getExecutingDate() {
        return executingDate;
    }

    /**
     * Joins prefix and number with a hyphen: "12" and "345" give "12-345", where
     * getFullPhoneNumber gives "12345".
     */
    public String getFullFormattedPhoneNumber() {
        return this.phoneNumberPrefix + "-" + this.phoneNumber;
    }

    /**
     * A missing first or last name is left out, for example "Smith" or "Dana".
     */
    public String getFullName() {
        // Nulls become empty strings before joining, and trim then removes the spare space. When
        // both names are missing the result is "", and outer whitespace inside a name is cut as
        // well.
        String first = partyFirstName != null ? partyFirstName : "";
        String last = partyLastName != null ? partyLastName : "";
        return (first + " " + last).trim();
    }

    public String getFullPhoneNumber() {
        return this.phoneNumberPrefix + this.phoneNumber;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public int getImageId() {
        return imageId;
    }

    public double getMaxYearlyDepositLimitAmt() {
        return maxYearlyDepositLimitAmt;
    }

    public String getMaxYearlyDepositLimitAmtFormatted() {
        return maxYearlyDepositLimitAmtFormatted;
    }

    public boolean getNotCompletedEventSwitch() {
        return this.notCompletedEventSwitch == 1;
    }

    public float getPaidAmt() {
        return paidAmt;
    }

    public String getPaidAmtFormatted() {
        return paidAmtFormatted;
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

    /**
     * Only the exact string "0" becomes null: "00" or " 0" come back unchanged, and a null field
     * stays null. The raw "0" is still what writeToParcel writes.
     */
    public String getReferenceNumber() {
        // 0 == no refnum
        if("0".equals(referenceNumber)){
            return null;
        }
        return referenceNumber;
    }

    public float getRequestAmount() {
        return requestAmount;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public int getRequestPaidSendeesQuantity() {
        return requestPaidSendeesQuantity;
    }

    public int getRequestSerialId() {
        return requestSerialId;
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

    public List<SendeesOutputListItem> getSendeesOutputList() {
        return sendeesOutputList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        // Parcel stores values by position, not by name. This write order must equal the read
        // order in the Parcel constructor, or every later field is read into the wrong one.
        dest.writeInt(this.currencyTypeCode);
        dest.writeString(this.eventExpirationTimestamp);
        dest.writeInt(this.requestPaidSendeesQuantity);
        dest.writeInt(this.requestSerialId);
        dest.writeString(this.groupDesc);
        dest.writeFloat(this.paidAmt);
        dest.writeFloat(this.requestAmount);
        dest.writeString(this.requestSubjectDescription);
        dest.writeInt(this.eventExpirationRemainDaysNum);
        dest.writeString(this.requestAmountFormatted);
        dest.writeString(this.paidAmtFormatted);
        // writeList writes each item through writeValue, which accepts SendeesOutputListItem
        // because it is Parcelable.
        dest.writeList(this.sendeesOutputList);
        dest.writeInt(this.eventSendeesQuantity);
        dest.writeString(this.phoneNumberPrefix);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.partyFirstName);
        dest.writeString(this.partyLastName);
        dest.writeString(this.referenceNumber);
        dest.writeString(this.executingDate);
        dest.writeInt(this.requestStatusCode);
        dest.writeString(this.requestStatusDescription);
        dest.writeInt(this.notCompletedEventSwitch);
        dest.writeInt(this.depositLimitExcessSwitch);
        dest.writeDouble(this.maxYearlyDepositLimitAmt);
        dest.writeString(this.maxYearlyDepositLimitAmtFormatted);
        dest.writeInt(this.currentYear);
        dest.writeInt(this.imageId);
        dest.writeString(this.eventSerialId);
        // Written as the raw int, not the parsed DecisionCode.
        dest.writeInt(this.decisionCode);
    }

    @Override
    public int describeContents() {
        // 0 marks that no file descriptors or other special objects are written.
        return 0;
    }


    /**
     * Android looks up this public static CREATOR field by name to rebuild instances.
     * createFromParcel hands the Parcel to the protected constructor, and newArray builds typed
     * arrays.
     */
    public static final Parcelable.Creator<RetrieveEventDetailsNonAdminResponse> CREATOR
            = new Parcelable.Creator<RetrieveEventDetailsNonAdminResponse>() {
        public RetrieveEventDetailsNonAdminResponse createFromParcel(Parcel in) {
            return new RetrieveEventDetailsNonAdminResponse(in);
        }

        public RetrieveEventDetailsNonAdminResponse[] newArray(int size) {
            return new RetrieveEventDetailsNonAdminResponse[size];
        }
    };

    /**
     * Reads exactly the sequence of types that writeToParcel wrote; a readInt where a string was
     * written shifts every field after it.
     */
    protected RetrieveEventDetailsNonAdminResponse(Parcel in) {
        this.currencyTypeCode = in.readInt();
        this.eventExpirationTimestamp = in.readString();
        this.requestPaidSendeesQuantity = in.readInt();
        this.requestSerialId = in.readInt();
        this.groupDesc = in.readString();
        this.paidAmt = in.readFloat();
        this.requestAmount = in.readFloat();
        this.requestSubjectDescription = in.readString();
        this.eventExpirationRemainDaysNum = in.readInt();
        this.requestAmountFormatted = in.readString();
        this.paidAmtFormatted = in.readString();
        // The list is created before readList fills it, so the field is non-null after
        // unparceling. The item class loader lets the reader find SendeesOutputListItem.
        this.sendeesOutputList = new ArrayList<SendeesOutputListItem>();
        in.readList(this.sendeesOutputList, SendeesOutputListItem.class.getClassLoader());
        this.eventSendeesQuantity = in.readInt();
        this.phoneNumberPrefix = in.readString();
        this.phoneNumber = in.readString();
        this.partyFirstName = in.readString();
        this.partyLastName = in.readString();
        this.referenceNumber = in.readString();
        this.executingDate = in.readString();
        this.requestStatusCode = in.readInt();
        this.requestStatusDescription = in.readString();
        this.notCompletedEventSwitch = in.readInt();
        this.depositLimitExcessSwitch = in.readInt();
        this.maxYearlyDepositLimitAmt = in.readDouble();
        this.maxYearlyDepositLimitAmtFormatted = in.readString();
        this.currentYear = in.readInt();
        this.imageId = in.readInt();
        this.eventSerialId = in.readString();
        this.decisionCode = in.readInt();
    }
}
