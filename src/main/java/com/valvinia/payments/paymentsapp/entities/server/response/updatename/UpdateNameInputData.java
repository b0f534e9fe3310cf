/*
 * Holds a party's first and last name as a request body, since it implements DefaultRestBody, and
 * can be passed between Android components as a Parcelable. Both names go into the parcel as
 * strings, first name then last name. A change to the write order must match the read order in the
 * Parcel constructor.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.updatename;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

public class UpdateNameInputData implements Parcelable,DefaultRestBody{

    /**
     * Sets both names at once; null values are kept as given, and writeString accepts null.
     */
    public UpdateNameInputData(String partyFirstName, String partyLastName) {
        this.partyFirstName = partyFirstName;
        this.partyLastName = partyLastName;
    }

    public String getPartyFirstName() {
        return partyFirstName;
    }

    public String getPartyLastName() {
        return partyLastName;
    }

    public void setPartyFirstName(String partyFirstName) {
        this.partyFirstName = partyFirstName;
    }

    public void setPartyLastName(String partyLastName) {
        this.partyLastName = partyLastName;
    }

    private String partyFirstName;
    private String partyLastName;

    /**
     * No-argument constructor leaves both names null until the setters run.
     */
    public UpdateNameInputData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.partyFirstName);
        dest.writeString(this.partyLastName);
    }

    /**
     * Reads first name then last name, mirroring writeToParcel.
     */
    protected UpdateNameInputData(Parcel in) {
        this.partyFirstName = in.readString();
        this.partyLastName = in.readString();
    }

    public static final Parcelable.Creator<UpdateNameInputData> CREATOR = new Parcelable.Creator<UpdateNameInputData>() {
        @Override
        public UpdateNameInputData createFromParcel(Parcel source) {
            return new UpdateNameInputData(source);
        }

        @Override
        public UpdateNameInputData[] newArray(int size) {
            return new UpdateNameInputData[size];
        }
    };
}
