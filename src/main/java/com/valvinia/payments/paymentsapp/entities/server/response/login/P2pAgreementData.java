/*
 * Carries the serial id of an agreement taken from a server response, on top of the shared
 * DefaultRestEntity base, and makes it Parcelable so it can move between Android components. Only
 * the single agreement id is written to the parcel and read back from it.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2pAgreementData extends DefaultRestEntity implements Parcelable {
    public static final String OBJECT_ID = "p2p_agreement_data";
    @Expose
    @SerializedName("agreementSerialId")
    private String mAgreementSerialId;

    public String getAgreementSerialId() {
        return mAgreementSerialId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds just this one string, which the constructor below reads back. A null id
        // is written as null and returns as null.
        dest.writeString(this.mAgreementSerialId);
    }


    protected P2pAgreementData(Parcel in) {
        this.mAgreementSerialId = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<P2pAgreementData> CREATOR = new Parcelable.Creator<P2pAgreementData>() {
        @Override
        public P2pAgreementData createFromParcel(Parcel source) {
            return new P2pAgreementData(source);
        }

        @Override
        public P2pAgreementData[] newArray(int size) {
            return new P2pAgreementData[size];
        }
    };
}
