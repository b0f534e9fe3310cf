/*
 * Extends the contact phone model with a group serial id and a participant count, and makes it
 * Parcelable. The parent's parceled data comes first in the Parcel, followed by these two fields.
 */
package com.valvinia.payments.paymentsapp.entities.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.contactsloader.models.ContactPhone;

public class Group extends ContactPhone implements Parcelable {

    private String groupSerialId;
    private int numOFParticipiants;

    public Group(){
    }

    public String getGroupSerialId() {
        return groupSerialId;
    }

    public int getNumOFParticipiants() {
        return numOFParticipiants;
    }

    public void setGroupSerialId(String groupSerialId) {
        this.groupSerialId = groupSerialId;
    }

    public void setNumOFParticipiants(int numOFParticipiants) {
        this.numOFParticipiants = numOFParticipiants;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first, and the Parcel constructor calls super(in) before reading. The
        // string must then come before the int on both sides; a mismatch would misread every field
        // that follows.
        super.writeToParcel(dest, flags);

        dest.writeString(this.groupSerialId);
        dest.writeInt(this.numOFParticipiants);
    }

    protected Group(Parcel in) {
        super(in);
        this.groupSerialId = in.readString();
        this.numOFParticipiants = in.readInt();
    }

    /**
     * Android uses this to rebuild Group objects, and arrays of them, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
