/*
 * Server response holding one integer flag, getUpdateEnablingSwitch, that can also pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order, and Android rebuilds instances through CREATOR.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.updatename;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

public class CanUpdateNameResponse extends DefaultRestEntity implements Parcelable {

    /**
     * Package-private, so classes in the same package can also set it directly; an unset value
     * stays 0.
     */
    int updateEnablingSwitch;

    public int getUpdateEnablingSwitch() {
        return updateEnablingSwitch;
    }

    public void setUpdateEnablingSwitch(int updateEnablingSwitch) {
        this.updateEnablingSwitch = updateEnablingSwitch;
    }

    public CanUpdateNameResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the one int that the Parcel constructor reads back with readInt.
        dest.writeInt(this.updateEnablingSwitch);
    }

    protected CanUpdateNameResponse(Parcel in) {
        this.updateEnablingSwitch = in.readInt();
    }

    /**
     * createFromParcel hands off to the protected Parcel constructor; newArray only allocates a
     * typed array.
     */
    public static final Parcelable.Creator<com.valvinia.payments.paymentsapp.entities.server.response.updatename.CanUpdateNameResponse> CREATOR = new Parcelable.Creator<com.valvinia.payments.paymentsapp.entities.server.response.updatename.CanUpdateNameResponse>() {
        @Override
        public com.valvinia.payments.paymentsapp.entities.server.response.updatename.CanUpdateNameResponse createFromParcel(Parcel source) {
            return new com.valvinia.payments.paymentsapp.entities.server.response.updatename.CanUpdateNameResponse(source);
        }

        @Override
        public com.valvinia.payments.paymentsapp.entities.server.response.updatename.CanUpdateNameResponse[] newArray(int size) {
            return new com.valvinia.payments.paymentsapp.entities.server.response.updatename.CanUpdateNameResponse[size];
        }
    };
}
