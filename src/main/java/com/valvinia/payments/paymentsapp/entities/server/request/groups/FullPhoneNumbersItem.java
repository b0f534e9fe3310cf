/*
 * Value holder for a phone number, its prefix and a group member serial id, which Gson serializes
 * under the annotated keys and which passes between Android components as a Parcelable. Each field
 * has a getter and a setter. writeToParcel and the Parcel constructor move the three strings in
 * the order prefix, number, serial id, so both must change together. Unlike the event request
 * classes, this type does not implement DefaultRestBody.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FullPhoneNumbersItem implements Parcelable {

    @Expose
    @SerializedName("phoneNumberPrefix")
    private String phoneNumberPrefix;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("groupMemberSerialId")
    private String groupMemberSerialId;

    /**
     * Leaves all fields null, for Gson or for callers that fill values through the setters.
     */
    public FullPhoneNumbersItem() {
    }

    public String getGroupMemberSerialId() {
        return groupMemberSerialId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return phoneNumberPrefix;
    }

    public void setGroupMemberSerialId(String groupMemberSerialId) {
        this.groupMemberSerialId = groupMemberSerialId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberPrefix(String phoneNumberPrefix) {
        this.phoneNumberPrefix = phoneNumberPrefix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneNumberPrefix);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.groupMemberSerialId);
    }

    /**
     * Sets only the prefix and the number; the member serial id stays null until
     * setGroupMemberSerialId is called, and a null string still parcels and reads back as null.
     */
    public FullPhoneNumbersItem(String phoneNumberPrefix, String phoneNumber) {
        this.phoneNumberPrefix = phoneNumberPrefix;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reads in the write order of writeToParcel; reordering either side would put the prefix into
     * the number field.
     */
    protected FullPhoneNumbersItem(Parcel in) {
        this.phoneNumberPrefix = in.readString();
        this.phoneNumber = in.readString();
        this.groupMemberSerialId = in.readString();
    }

    public static final Parcelable.Creator<FullPhoneNumbersItem> CREATOR = new Parcelable.Creator<FullPhoneNumbersItem>() {
        @Override
        public FullPhoneNumbersItem createFromParcel(Parcel source) {
            return new FullPhoneNumbersItem(source);
        }

        @Override
        public FullPhoneNumbersItem[] newArray(int size) {
            return new FullPhoneNumbersItem[size];
        }
    };
}
