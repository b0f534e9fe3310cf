/*
 * Carries the server's reply to accepting a QR payment request. Gson fills the private fields from
 * the JSON keys named in each @SerializedName, and callers read them through getters only. The
 * object can move between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor walk the same eighteen fields in the same order, so a field added to one must be
 * added to the other at the same position. The commission breakdown arrives as a nested list of
 * CommissionsListItem.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.qr;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptQRResponse extends DefaultRestEntity implements Parcelable {
    @Expose
    @SerializedName("groupDesc")
    private String groupDesc;
    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;
    /**
     * An int here, while CreateQRRequestResponse and GetQRStateResponse hold the amount as a
     * float, so a JSON value with a fractional part can't be stored in this field.
     */
    @Expose
    @SerializedName("requestAmount")
    private int requestAmount;
    @Expose
    @SerializedName("sendeePhoneNumberPrefix")
    private String sendeePhoneNumberPrefix;
    /**
     * Gson leaves this null when the key is absent from the JSON. After a parcel round trip it is
     * always the fresh ArrayList that the Parcel constructor builds.
     */
    @Expose
    @SerializedName("commissionsList")
    private List<CommissionsListItem> commissionsList;
    @Expose
    @SerializedName("currencyTypeCode")
    private int currencyTypeCode;
    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;
    @Expose
    @SerializedName("partyLastName")
    private String partyLastName;
    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;
    @Expose
    @SerializedName("requestStatusCode")
    private int requestStatusCode;
    @Expose
    @SerializedName("sendeePhoneNumber")
    private String sendeePhoneNumber;
    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;
    @Expose
    @SerializedName("executingDate")
    private String executingDate;
    @Expose
    @SerializedName("requestStatusDescription")
    private String requestStatusDescription;
    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;
    @Expose
    @SerializedName("eventStatusDescription")
    private String eventStatusDescription;
    @Expose
    @SerializedName("eventStatusCode")
    private int eventStatusCode;
    /**
     * Kept as the raw int the server sends. Nothing here turns it into a boolean, so callers
     * decide what each value means.
     */
    @Expose
    @SerializedName("sendeeIsGroupSwitch")
    private int sendeeIsGroupSwitch;

    public List<CommissionsListItem> getCommissionsList() {
        return commissionsList;
    }

    public int getCurrencyTypeCode() {
        return currencyTypeCode;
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

    public String getExecutingDate() {
        return executingDate;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    /**
     * Returns null both when the field is null and when it holds "0", so callers need only one
     * null check. Any other value comes back unchanged.
     */
    public String getReferenceNumber() {
        // a reference number of "0" means there is none
        if ("0".equals(referenceNumber)) {
            return null;
        }
        return referenceNumber;
    }

    public int getRequestAmount() {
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

    public int getSendeeIsGroupSwitch() {
        return sendeeIsGroupSwitch;
    }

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
        // The order of these writes is the parcel layout. The Parcel constructor must read the
        // same types in the same sequence, or every later field is read from the wrong position.
        dest.writeString(this.groupDesc);
        dest.writeString(this.partyFirstName);
        dest.writeInt(this.requestAmount);
        dest.writeString(this.sendeePhoneNumberPrefix);
        // writeList writes each CommissionsListItem as a generic value: it is Serializable.
        dest.writeList(this.commissionsList);
        dest.writeInt(this.currencyTypeCode);
        dest.writeString(this.requestAmountFormatted);
        dest.writeString(this.partyLastName);
        dest.writeString(this.requestSubjectDescription);
        dest.writeInt(this.requestStatusCode);
        dest.writeString(this.sendeePhoneNumber);
        // The raw field is written, not getReferenceNumber(), so a "0" survives the round trip and
        // the getter still maps it to null afterwards.
        dest.writeString(this.referenceNumber);
        dest.writeString(this.executingDate);
        dest.writeString(this.requestStatusDescription);
        dest.writeString(this.eventSerialId);
        dest.writeString(this.eventStatusDescription);
        dest.writeInt(this.eventStatusCode);
        dest.writeInt(this.sendeeIsGroupSwitch);
    }

    /**
     * Gson uses this and then sets the fields by reflection. An object built here directly has
     * null strings, a null list and zero ints.
     */
    public AcceptQRResponse() {
    }

    protected AcceptQRResponse(Parcel in) {
        this.groupDesc = in.readString();
        this.partyFirstName = in.readString();
        this.requestAmount = in.readInt();
        this.sendeePhoneNumberPrefix = in.readString();
        // readList adds items to an existing list, so the list must be created first. The class
        // loader passed in is the one used to resolve the list's items.
        this.commissionsList = new ArrayList<CommissionsListItem>();
        in.readList(this.commissionsList, CommissionsListItem.class.getClassLoader());
        this.currencyTypeCode = in.readInt();
        this.requestAmountFormatted = in.readString();
        this.partyLastName = in.readString();
        this.requestSubjectDescription = in.readString();
        this.requestStatusCode = in.readInt();
        this.sendeePhoneNumber = in.readString();
        this.referenceNumber = in.readString();
        this.executingDate = in.readString();
        this.requestStatusDescription = in.readString();
        this.eventSerialId = in.readString();
        this.eventStatusDescription = in.readString();
        this.eventStatusCode = in.readInt();
        this.sendeeIsGroupSwitch = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor, and
     * to allocate typed arrays of them.
     */
    public static final Creator<AcceptQRResponse> CREATOR = new Creator<AcceptQRResponse>() {
        @Override
        public AcceptQRResponse createFromParcel(Parcel source) {
            return new AcceptQRResponse(source);
        }

        @Override
        public AcceptQRResponse[] newArray(int size) {
            return new AcceptQRResponse[size];
        }
    };
}
