/*
 * Entry for one event payer, holding a phone number, its prefix and a serial id. Gson serializes
 * it under the annotated keys, and it is used as a Parcelable inside AddEventMembersRequest's
 * typed list. The two-argument constructor copies the phone number into the serial id, so members
 * built that way carry matching values. writeToParcel and the Parcel constructor exchange the
 * three strings in one fixed order.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventMember implements Parcelable , DefaultRestBody {
    @Expose
    @SerializedName("sendeePhoneNumber")
    private String sendeePhoneNumber;

    @Expose
    @SerializedName("sendeePhoneNumberPrefix")
    private String sendeePhoneNumberPrefix;

    @Expose
    @SerializedName("requestSerialId")
    private String requestSerialId;

    public String getSendeePhoneNumber() {
        return sendeePhoneNumber;
    }

    public String getSendeePhoneNumberPrefix() {
        return sendeePhoneNumberPrefix;
    }

    public void setSendeePhoneNumber(String sendeePhoneNumber) {
        this.sendeePhoneNumber = sendeePhoneNumber;
    }

    public void setSendeePhoneNumberPrefix(String sendeePhoneNumberPrefix) {
        this.sendeePhoneNumberPrefix = sendeePhoneNumberPrefix;
    }

    /**
     * Leaves all three strings null. The setters fill only the number and the prefix, so the
     * serial id stays null on this path.
     */
    public EventMember() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is number, prefix, serial id, and the Parcel constructor must read in that same
        // order.
        dest.writeString(this.sendeePhoneNumber);
        dest.writeString(this.sendeePhoneNumberPrefix);
        dest.writeString(this.requestSerialId);
    }

    public EventMember(String sendeePhoneNumber, String sendeePhoneNumberPrefix) {
        this.sendeePhoneNumber = sendeePhoneNumber;
        this.sendeePhoneNumberPrefix = sendeePhoneNumberPrefix;
        // The serial id is taken from the phone number itself, so a null number gives a null
        // serial id, and two members with the same number share a serial id.
        this.requestSerialId = sendeePhoneNumber;
    }

    protected EventMember(Parcel in) {
        this.sendeePhoneNumber = in.readString();
        this.sendeePhoneNumberPrefix = in.readString();
        this.requestSerialId = in.readString();
    }

    public static final Parcelable.Creator<EventMember> CREATOR = new Parcelable.Creator<EventMember>() {
        @Override
        public EventMember createFromParcel(Parcel source) {
            return new EventMember(source);
        }

        @Override
        public EventMember[] newArray(int size) {
            return new EventMember[size];
        }
    };
}
