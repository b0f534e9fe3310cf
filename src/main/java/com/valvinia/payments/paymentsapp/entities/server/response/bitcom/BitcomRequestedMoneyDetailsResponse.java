/*
 * Holds the details of one money request as Gson parses it from a server JSON reply. The fields
 * cover the other party's names and image URL, the amount text, a currency code, subject and
 * status texts, timestamps, serial and order numbers and a reference number. Each field is filled
 * from the JSON key in its @SerializedName and read through a plain getter. Two getters derive
 * values: getReferenceNumber hides a "0" reference and getFullName joins the two name parts. The
 * object is Parcelable, so writeToParcel and the Parcel constructor must list the same fields in
 * the same order, and CREATOR rebuilds it on the receiving side.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitcom;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//Response for Bitcom requestedMoney details request
public class BitcomRequestedMoneyDetailsResponse extends DefaultRestEntity implements Parcelable {

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("partyFirstName")
    private String partyFirstName;

    @Expose
    @SerializedName("partyLastName")
    private String partyLastName;

    /**
     * A primitive int, so when the JSON has no currencyCode the field keeps 0 rather than null.
     */
    @Expose
    @SerializedName("currencyCode")
    private int currencyCode;

    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;

    @Expose
    @SerializedName("eventExpirationTimestamp")
    private String eventExpirationTimestamp;

    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;

    @Expose
    @SerializedName("requestSerialId")
    private String requestSerialId;

    /**
     * Boxed Long, so a missing orderNumber stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("orderNumber")
    private Long orderNumber;

    @Expose
    @SerializedName("requestStatusDescription")
    private String requestStatusDescription;

    /**
     * The JSON key spells "Timestamp" with a lower-case s while the field and getter use
     * "TimeStamp"; Gson matches on the annotation string, so the field may be renamed but the key
     * must stay as written.
     */
    @Expose
    @SerializedName("executingUpdatingTimestamp")
    private String executingUpdatingTimeStamp;

    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;

    @Expose
    @SerializedName("eventExpirationMinutesQuantity")
    private String eventExpirationMinutesQuantity;


    public String getImageUrl() {
        return imageUrl;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    public int getCurrencyCode() {
        return currencyCode;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    public String getEventExpirationTimestamp() {
        return eventExpirationTimestamp;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public String getRequestSerialId() {
        return requestSerialId;
    }

    public Long getOrderNumber() {
        return orderNumber;
    }

    public String getRequestStatusDescription() {
        return requestStatusDescription;
    }

    public String getExecutingUpdatingTimeStamp() {
        return executingUpdatingTimeStamp;
    }

    public String getReferenceNumber() {
        // Only the exact string "0" maps to null, so callers treat that value as no reference;
        // "00" or " 0" come back unchanged. The field itself keeps "0", and that is what goes into
        // the Parcel.
        if ("0".equals(referenceNumber)) {
            return null;
        }
        return referenceNumber;
    }

    public String getEventExpirationMinutesQuantity() {
        return eventExpirationMinutesQuantity;
    }

    /**
     * @return The full name of the opposite party
     */
    public String getFullName() {
        // Each null part becomes an empty string and trim drops the joining space. With only a
        // last name "Smith" the text is " Smith" and then "Smith"; two null parts give "" rather
        // than null.
        StringBuilder sb = new StringBuilder();

        sb.append(null != partyFirstName ? partyFirstName : "")
                .append(" ")
                .append(null != partyLastName ? partyLastName : "");

        return sb.toString().trim();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional: this sequence must match the reads in the Parcel constructor
        // one for one, or every later field is read into the wrong slot.
        dest.writeString(this.imageUrl);
        dest.writeString(this.partyFirstName);
        dest.writeString(this.partyLastName);
        dest.writeInt(this.currencyCode);
        dest.writeString(this.requestSubjectDescription);
        dest.writeString(this.eventExpirationTimestamp);
        dest.writeString(this.requestAmountFormatted);
        dest.writeString(this.requestSerialId);
        // writeValue keeps a null orderNumber (absent from the JSON) as null after a round trip.
        dest.writeValue(this.orderNumber);
        dest.writeString(this.requestStatusDescription);
        dest.writeString(this.executingUpdatingTimeStamp);
        dest.writeString(this.referenceNumber);
        dest.writeString(this.eventExpirationMinutesQuantity);
    }

    /**
     * No-arg constructor that Gson can call before it sets the fields from the JSON.
     */
    public BitcomRequestedMoneyDetailsResponse() {
    }

    protected BitcomRequestedMoneyDetailsResponse(Parcel in) {
        this.imageUrl = in.readString();
        this.partyFirstName = in.readString();
        this.partyLastName = in.readString();
        this.currencyCode = in.readInt();
        this.requestSubjectDescription = in.readString();
        this.eventExpirationTimestamp = in.readString();
        this.requestAmountFormatted = in.readString();
        this.requestSerialId = in.readString();
        // readValue returns Object, so the cast restores the Long; the Long class loader is enough
        // to read a boxed number.
        this.orderNumber = (Long) in.readValue(Long.class.getClassLoader());
        this.requestStatusDescription = in.readString();
        this.executingUpdatingTimeStamp = in.readString();
        this.referenceNumber = in.readString();
        this.eventExpirationMinutesQuantity = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel.
     * createFromParcel hands off to the protected constructor, and newArray supplies typed arrays
     * for Parcel array reads.
     */
    public static final Parcelable.Creator<BitcomRequestedMoneyDetailsResponse> CREATOR = new Parcelable.Creator<BitcomRequestedMoneyDetailsResponse>() {
        @Override
        public BitcomRequestedMoneyDetailsResponse createFromParcel(Parcel source) {
            return new BitcomRequestedMoneyDetailsResponse(source);
        }

        @Override
        public BitcomRequestedMoneyDetailsResponse[] newArray(int size) {
            return new BitcomRequestedMoneyDetailsResponse[size];
        }
    };

}
