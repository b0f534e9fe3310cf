/*
 * Holds the server's data about a newly created event: its serial id, expiry timestamp and
 * remaining days, the requested amount with currency code and formatted text, the subject,
 * reference number, account number and image id. Gson populates it through the no-argument
 * constructor and the @SerializedName keys, and Android can pass it on as a Parcelable.
 * writeToParcel and the Parcel constructor walk the ten fields in one fixed order of mixed
 * strings, ints and a double, and both sides must keep that order identical. Only getters are
 * offered, and getReferenceNumber is the one that alters a value.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data entity representing response to creating new event.
 * Contains data of created event.
 */

public class CreateEventResponse extends DefaultRestEntity implements Parcelable {

    @Expose
    @SerializedName("eventExpirationTimestamp")
    private String eventExpirationTimestamp;

    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;

    @Expose
    @SerializedName("currencyTypeCode")
    private int currencyTypeCode;

    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;

    @Expose
    @SerializedName("referenceNumber")
    private String referenceNumber;

    @Expose
    @SerializedName("eventSerialId")
    private String eventSerialId;

    @Expose
    @SerializedName("requestAmount")
    private double requestAmount;

    /**
     * Stored as a 32-bit int, so the JSON value must fit that range for Gson to parse it into this
     * field.
     */
    @Expose
    @SerializedName("accountNumber")
    private int accountNumber;

    /**
     * The expiry is given twice: this day count and eventExpirationTimestamp are stored
     * independently and are not checked against each other.
     */
    @Expose
    @SerializedName("eventExpirationRemainDaysNum")
    private int eventExpirationRemainDaysNum;

    @Expose
    @SerializedName("imageId")
    private int imageId;

    public CreateEventResponse() {
    }

    public int getAccountNumber() {
        return accountNumber;
    }

    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public int getEventExpirationRemainDaysNum() {
        return eventExpirationRemainDaysNum;
    }

    public String getEventExpirationTimestamp() {
        return eventExpirationTimestamp;
    }

    public String getEventSerialId() {
        return eventSerialId;
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * The raw "0" is what gets parceled. The null mapping happens on every call, so it also
     * applies to instances rebuilt from a Parcel.
     */
    public String getReferenceNumber() {
        // "0" means no reference number
        if ("0".equals(referenceNumber)) {
            return null;
        } else {
            return referenceNumber;
        }
    }

    public double getRequestAmount() {
        return requestAmount;
    }

    public String getRequestAmountFormatted() {
        return requestAmountFormatted;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    public static final Creator<CreateEventResponse> CREATOR = new Creator<CreateEventResponse>() {
        @Override
        public CreateEventResponse createFromParcel(Parcel in) {
            return new CreateEventResponse(in);
        }

        @Override
        public CreateEventResponse[] newArray(int size) {
            return new CreateEventResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is two strings, one int, three strings, one double, then three ints. The
        // Parcel constructor must read exactly this sequence.
        dest.writeString(eventExpirationTimestamp);
        dest.writeString(requestAmountFormatted);
        dest.writeInt(currencyTypeCode);
        dest.writeString(requestSubjectDescription);
        dest.writeString(referenceNumber);
        dest.writeString(eventSerialId);
        dest.writeDouble(requestAmount);
        dest.writeInt(accountNumber);
        dest.writeInt(eventExpirationRemainDaysNum);
        dest.writeInt(imageId);
    }

    /**
     * Any field added to the class needs a matching read here at the same position as its write.
     */
    protected CreateEventResponse(Parcel in) {
        eventExpirationTimestamp = in.readString();
        requestAmountFormatted = in.readString();
        currencyTypeCode = in.readInt();
        requestSubjectDescription = in.readString();
        referenceNumber = in.readString();
        eventSerialId = in.readString();
        requestAmount = in.readDouble();
        accountNumber = in.readInt();
        eventExpirationRemainDaysNum = in.readInt();
        imageId = in.readInt();
    }
}
