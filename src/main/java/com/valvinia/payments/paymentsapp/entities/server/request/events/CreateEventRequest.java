/*
 * Request body describing a new event: subject text, payment source id, currency code, amount,
 * withdrawal timing code, expiration timestamp string and image code, each serialized by Gson
 * under its annotated key. The same data can cross Android component boundaries as a Parcelable,
 * written by writeToParcel and read back by the Parcel constructor in one fixed field order. The
 * full constructor derives the image code from a GroupImageId and fixes the withdrawal timing
 * code. Only the expiration timestamp can be changed afterwards, through its setter.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;
import com.valvinia.payments.paymentsapp.entities.staticfile.GroupImageId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateEventRequest implements Parcelable , DefaultRestBody {

    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;

    @Expose
    @SerializedName("paymentMeanSerialId")
    private String paymentMeanSerialId;

    @Expose
    @SerializedName("currencyTypeCode")
    private int currencyTypeCode;

    @Expose
    @SerializedName("requestAmount")
    private double requestAmount;

    @Expose
    @SerializedName("withdrawalTimingCode")
    private int withdrawalTimingCode;


    @Expose
    @SerializedName("eventExpirationTimestamp")
    private String eventExpirationTimestamp;


    @Expose
    @SerializedName("imageId")
    private int imageId;

    /**
     * Leaves every field at its default: null strings, zero amount and zero codes. This includes a
     * withdrawal timing code of 0, not the 3 that the full constructor sets.
     */
    public CreateEventRequest() {
    }

    public int getCurrencyTypeCode() {
        return currencyTypeCode;
    }

    public String getEventExpirationTimestamp() {
        return eventExpirationTimestamp;
    }

    public String getPaymentMeanSerialId() {
        return paymentMeanSerialId;
    }

    public double getRequestAmount() {
        return requestAmount;
    }

    public String getRequestSubjectDescription() {
        return requestSubjectDescription;
    }

    public void setEventExpirationTimestamp(String eventExpirationTimestamp) {
        this.eventExpirationTimestamp = eventExpirationTimestamp;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is currency, subject, payment source, amount, expiration, image, withdrawal
        // timing, and it must match the read order in the Parcel constructor exactly. A Parcel
        // stores no field names, so swapping two writes of the same type would silently swap their
        // values.
        dest.writeInt(this.currencyTypeCode);
        dest.writeString(this.requestSubjectDescription);
        dest.writeString(this.paymentMeanSerialId);
        dest.writeDouble(this.requestAmount);
        dest.writeString(this.eventExpirationTimestamp);
        dest.writeInt(this.imageId);
        dest.writeInt(this.withdrawalTimingCode);
    }

    /**
     * The argument order differs from both the field order and the parcel order: callers pass the
     * expiration timestamp first and the amount last.
     */
    public CreateEventRequest(String expirationTimeStamp, int currencyType, String requestSubjectDescription, GroupImageId groupImageId, String paymentMeanSerialId, double requestAmount ) {
        this.currencyTypeCode = currencyType;
        this.requestSubjectDescription = requestSubjectDescription;
        this.paymentMeanSerialId = paymentMeanSerialId;
        this.requestAmount = requestAmount;
        this.eventExpirationTimestamp = expirationTimeStamp;
        // A null GroupImageId gives image code 0 instead of throwing; otherwise the code comes
        // from getImageCode.
        this.imageId = groupImageId != null ? groupImageId.getImageCode() : 0;
        // Withdrawal timing is not a constructor argument, so every request built here sends 3.
        this.withdrawalTimingCode = 3;
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them, so adding a field means adding
     * it at the same position in both methods.
     */
    protected CreateEventRequest(Parcel in) {
        this.currencyTypeCode = in.readInt();
        this.requestSubjectDescription = in.readString();
        this.paymentMeanSerialId = in.readString();
        this.requestAmount = in.readDouble();
        this.eventExpirationTimestamp = in.readString();
        this.imageId = in.readInt();
        this.withdrawalTimingCode = in.readInt();
    }

    public static final Creator<CreateEventRequest> CREATOR = new Creator<CreateEventRequest>() {
        @Override
        public CreateEventRequest createFromParcel(Parcel source) {
            return new CreateEventRequest(source);
        }

        @Override
        public CreateEventRequest[] newArray(int size) {
            return new CreateEventRequest[size];
        }
    };
}
