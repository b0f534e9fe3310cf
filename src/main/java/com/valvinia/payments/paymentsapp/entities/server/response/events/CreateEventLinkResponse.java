/*
 * Carries the server's reply to creating a link for an event: the link address, a short event id,
 * and the requested amount with its formatted text and subject. Gson fills it through the public
 * no-argument constructor and the @SerializedName keys. It is handed between Android components as
 * a Parcelable, and its write and read sides must list the five fields in the same order. It has
 * getters but no setters.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data entity representing response to creating new link for event.
 * Contains data of link for event.
 */

public class CreateEventLinkResponse extends DefaultRestEntity implements Parcelable {

    @Expose
    @SerializedName("requestAmountFormatted")
    private String requestAmountFormatted;

    @Expose
    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;

    @Expose
    @SerializedName("eventShortSerialId")
    private String eventShortSerialId;

    @Expose
    @SerializedName("linkAddress")
    private String linkAddress;

    @Expose
    @SerializedName("requestAmount")
    private double requestAmount;

    public CreateEventLinkResponse() {
    }

    public String getEventShortSerialId() {
        return eventShortSerialId;
    }

    public String getLinkAddress() {
        return linkAddress;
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

    /**
     * Android uses this field to recreate the object from a Parcel through the protected
     * constructor below. newArray returns an array of nulls.
     */
    public static final Creator<CreateEventLinkResponse> CREATOR = new Creator<CreateEventLinkResponse>() {
        @Override
        public CreateEventLinkResponse createFromParcel(Parcel in) {
            return new CreateEventLinkResponse(in);
        }

        @Override
        public CreateEventLinkResponse[] newArray(int size) {
            return new CreateEventLinkResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings and then the double. The Parcel constructor reads in this same
        // order, so any change must be made on both sides.
        dest.writeString(requestAmountFormatted);
        dest.writeString(requestSubjectDescription);
        dest.writeString(eventShortSerialId);
        dest.writeString(linkAddress);
        dest.writeDouble(requestAmount);
    }

    /**
     * Mirrors writeToParcel step by step. Reading the double before the strings would misplace
     * every value.
     */
    protected CreateEventLinkResponse(Parcel in) {
        requestAmountFormatted = in.readString();
        requestSubjectDescription = in.readString();
        eventShortSerialId = in.readString();
        linkAddress = in.readString();
        requestAmount = in.readDouble();
    }
}
