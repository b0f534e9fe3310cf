/*
 * Holds the phone prefix, phone number and service product id sent to create an agreement. Gson
 * writes the three exposed fields as JSON, and the Parcelable methods let Android pass the same
 * object between components. Both views share the same three fields, set through the setters or
 * the three-argument constructor.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Input for the agreement creation
 */
public class P2pAgreementCreateInputData implements Parcelable, DefaultRestBody {

    public static final String OBJECT_ID = "P2pAgreementCreateInputData_objectId";

    @Expose
    @SerializedName("phoneNumberPrefix")
    private String mPhoneNumberPrefix;

    @Expose
    @SerializedName("phoneNumber")
    private String mPhoneNumber;

    @Expose
    @SerializedName("serviceProductId")
    private Integer mProductId;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public P2pAgreementCreateInputData() {
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPhoneNumberPrefix() {
        return mPhoneNumberPrefix;
    }

    public Integer getProductId() {
        return mProductId;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setPhoneNumberPrefix(String phoneNumberPrefix) {
        mPhoneNumberPrefix = phoneNumberPrefix;
    }

    public void setProductId(Integer productId) {
        mProductId = productId;
    }


    //region Parcelable Methods

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor; changing one side alone
        // shifts every later value.
        dest.writeString(this.mPhoneNumberPrefix);
        dest.writeString(this.mPhoneNumber);
        // writeValue is used because the product id is a boxed Integer that may be null, which
        // writeInt could not carry.
        dest.writeValue(this.mProductId);
    }

    public P2pAgreementCreateInputData(String mPhoneNumberPrefix, String mPhoneNumber, Integer mProductId) {
        this.mPhoneNumberPrefix = mPhoneNumberPrefix;
        this.mPhoneNumber = mPhoneNumber;
        this.mProductId = mProductId;
    }

    protected P2pAgreementCreateInputData(Parcel in) {
        this.mPhoneNumberPrefix = in.readString();
        this.mPhoneNumber = in.readString();
        // readValue returns Object, hence the cast; a null written above comes back as null.
        this.mProductId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<P2pAgreementCreateInputData> CREATOR = new Parcelable.Creator<P2pAgreementCreateInputData>() {
        @Override
        public P2pAgreementCreateInputData createFromParcel(Parcel source) {
            return new P2pAgreementCreateInputData(source);
        }

        @Override
        public P2pAgreementCreateInputData[] newArray(int size) {
            return new P2pAgreementCreateInputData[size];
        }
    };

    //endregion
}
