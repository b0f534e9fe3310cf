/*
 * Holds one card's details from a server response, with Gson annotations mapping each field to a
 * JSON key, and makes it Parcelable so Android components can pass it along. writeToParcel and the
 * Parcel constructor copy the same nine fields in one fixed order, and CREATOR rebuilds instances
 * from that stream. The getters return stored values as they are, except isValidCard, which
 * derives validity from the status code.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2pAgreementCardDetailsDataItem implements Parcelable {

    public static final String OBJECT_ID = "agreement_card_details_data_item";

    @Expose
    @SerializedName("alternativeSuffixPlasticCardNumber")
    private String alternativeSuffixPlasticCardNumber;
    @Expose
    @SerializedName("automaticActionExecutionSwitch")
    private boolean automaticActionExecutionSwitch;
    @Expose
    @SerializedName("defaultInformationTypeSwitch")
    private boolean defaultInformationTypeSwitch;
    @Expose
    @SerializedName("eventActivityTypeCode")
    private int eventActivityTypeCode;
    @Expose
    @SerializedName("paymentMeanSerialId")
    private String paymentMeanSerialId;
    @Expose
    @SerializedName("plasticCardLabel")
    private String plasticCardLabel;
    @Expose
    @SerializedName("plasticCardStatusCode")
    private int plasticCardStatusCode;
    @Expose
    @SerializedName("suffixPlasticCardNumber")
    private String suffixPlasticCardNumber;
    @Expose
    @SerializedName("creditCardSerialId")
    private String creditCardSerialId;


    public String getAlternativeSuffixPlasticCardNumber() {
        return alternativeSuffixPlasticCardNumber;
    }


    public String getCreditCardSerialId() {
        return creditCardSerialId;
    }

    public int getEventActivityTypeCode() {
        return eventActivityTypeCode;
    }

    public String getPaymentMeanSerialId() {
        return paymentMeanSerialId;
    }

    /**
     * The method name is spelled differently from the field plasticCardLabel, and callers use this
     * spelling.
     */
    public String getPlasticCardLable() {
        return plasticCardLabel;
    }

    public int getPlasticCardStatusCode() {
        return plasticCardStatusCode;
    }

    public String getSuffixPlasticCardNumber() {
        return suffixPlasticCardNumber;
    }


    public boolean isAutomaticActionExecutionSwitch() {
        return automaticActionExecutionSwitch;
    }

    public boolean isDefaultInformationTypeSwitch() {
        return defaultInformationTypeSwitch;
    }

    public boolean isValidCard() {
        // Only status code 1 counts as valid. Any other value returns false, including 0, which
        // the int keeps when the JSON omits the key.
        return plasticCardStatusCode == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field for
        // field. Inserting a field in only one of the two places shifts every later read onto the
        // wrong value.
        dest.writeString(this.alternativeSuffixPlasticCardNumber);
        // Each switch is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.automaticActionExecutionSwitch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.defaultInformationTypeSwitch ? (byte) 1 : (byte) 0);
        dest.writeInt(this.eventActivityTypeCode);
        dest.writeString(this.paymentMeanSerialId);
        dest.writeString(this.plasticCardLabel);
        dest.writeInt(this.plasticCardStatusCode);
        dest.writeString(this.suffixPlasticCardNumber);
        dest.writeString(this.creditCardSerialId);
    }

    /**
     * This constructor is used when an instance is built without a parcel, for example before Gson
     * fills the fields.
     */
    public P2pAgreementCardDetailsDataItem() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. A byte counts as true when
     * it is nonzero.
     */
    protected P2pAgreementCardDetailsDataItem(Parcel in) {
        this.alternativeSuffixPlasticCardNumber = in.readString();
        this.automaticActionExecutionSwitch = in.readByte() != 0;
        this.defaultInformationTypeSwitch = in.readByte() != 0;
        this.eventActivityTypeCode = in.readInt();
        this.paymentMeanSerialId = in.readString();
        this.plasticCardLabel = in.readString();
        this.plasticCardStatusCode = in.readInt();
        this.suffixPlasticCardNumber = in.readString();
        this.creditCardSerialId = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel, and
     * createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<P2pAgreementCardDetailsDataItem> CREATOR = new Parcelable.Creator<P2pAgreementCardDetailsDataItem>() {
        @Override
        public P2pAgreementCardDetailsDataItem createFromParcel(Parcel source) {
            return new P2pAgreementCardDetailsDataItem(source);
        }

        @Override
        public P2pAgreementCardDetailsDataItem[] newArray(int size) {
            return new P2pAgreementCardDetailsDataItem[size];
        }
    };
}
