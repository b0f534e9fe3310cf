/*
 * Carries the party details and status sent to update an agreement; Gson serializes the exposed
 * fields, and the class passes between Android components as a Parcelable. Four constructors fill
 * different subsets of the fields. Any field a constructor skips keeps its Java default (null, 0
 * or false) unless a setter sets it later. Two of the constructors, and fromAgreementDetails
 * through one of them, hard-code documentId 1 and countryId "212" rather than taking them as
 * arguments.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2pAgreementUpdateInputData implements Parcelable, DefaultRestBody {

    public static final String OBJECT_ID = "p2p_agreement_update_input_data";

    @Expose
    @SerializedName("documentId")
    private int mDocumentId;

    @Expose
    @SerializedName("countryId")
    private String mCountryId;

    @Expose
    @SerializedName("partyId")
    private String mPartyId;

    @Expose
    @SerializedName("partyFirstName")
    private String mPartyFirstName;

    @Expose
    @SerializedName("partyLastName")
    private String mPartyLastName;

    @Expose
    @SerializedName("currentPassword")
    private String mCurrentPassword;

    @Expose
    @SerializedName("status")
    private int mStatus;

    @Expose
    @SerializedName("actionApprovalSwitch")
    private boolean mActionApprovalSwitch;

    /**
     * Leaves partyId and currentPassword null and actionApprovalSwitch false.
     */
    public P2pAgreementUpdateInputData(int documentId, String countryId, String partyFirstName, String partyLastName, int status) {
        mDocumentId = documentId;
        this.mCountryId = countryId;
        this.mPartyFirstName = partyFirstName;
        this.mPartyLastName = partyLastName;
        this.mStatus = status;
    }

    /**
     * Fills every field except actionApprovalSwitch, which stays false.
     */
    public P2pAgreementUpdateInputData(int documentId, String countryId, String partyId, String partyFirstName, String partyLastName, String currentPassword, int status) {
        mDocumentId = documentId;
        this.mCountryId = countryId;
        this.mPartyId = partyId;
        this.mPartyFirstName = partyFirstName;
        this.mPartyLastName = partyLastName;
        this.mCurrentPassword = currentPassword;
        this.mStatus = status;
    }

    /**
     * Name-only form: status stays 0, partyId and currentPassword stay null, and the switch stays
     * false.
     */
    public P2pAgreementUpdateInputData(String userFirstName, String userLastName) {
        mDocumentId = 1;
        mCountryId= "212";
        this.mPartyFirstName = userFirstName;
        this.mPartyLastName = userLastName;
    }
    /**
     * Copies only the first and last name from the details response. The result has the fixed
     * document and country values set by that constructor and none of the response's other data. A
     * null response throws NullPointerException.
     */
    public static P2pAgreementUpdateInputData fromAgreementDetails(AgreementDetailsResponse agreementDetailResponse){
        return new P2pAgreementUpdateInputData(agreementDetailResponse.getPartyFirstName(), agreementDetailResponse.getPartyLastName());
    }
    /**
     * Same fixed document and country values as the name-only constructor, plus party id and the
     * approval switch; status stays 0 and the password null.
     */
    public P2pAgreementUpdateInputData(String partyId, String userFirstName, String userLastName, boolean isPaymentApprovalRequired) {
        mDocumentId = 1;
        mCountryId= "212";
        this.mPartyId = partyId;
        this.mPartyFirstName = userFirstName;
        this.mPartyLastName = userLastName;
        this.mActionApprovalSwitch = isPaymentApprovalRequired;
    }

    public void setCountryId(String countryId) {
        mCountryId = countryId;
    }

    /**
     * Lets a password be added after using one of the constructors that does not take one.
     */
    public void setCurrentPassword(String currentPassword) {
        mCurrentPassword = currentPassword;
    }

    public void setDocumentId(int documentId) {
        mDocumentId = documentId;
    }

    public void setPartyFirstName(String partyFirstName) {
        mPartyFirstName = partyFirstName;
    }

    public void setPartyId(String partyId) {
        mPartyId = partyId;
    }

    public void setPartyLastName(String partyLastName) {
        mPartyLastName = partyLastName;
    }

    public void setStatus(int status) {
        mStatus = status;
    }


    //region Parcelable Methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight values in fixed order; the Parcel constructor must read them in exactly this order
        // and with the same types.
        dest.writeInt(this.mDocumentId);
        dest.writeString(this.mCountryId);
        dest.writeString(this.mPartyId);
        dest.writeString(this.mPartyFirstName);
        dest.writeString(this.mPartyLastName);
        dest.writeString(this.mCurrentPassword);
        dest.writeInt(this.mStatus);
        // The switch is stored as a byte, 1 for true and 0 for false.
        dest.writeByte(mActionApprovalSwitch ? (byte) 1 : (byte) 0);
    }

    protected P2pAgreementUpdateInputData(Parcel in) {
        this.mDocumentId = in.readInt();
        this.mCountryId = in.readString();
        this.mPartyId = in.readString();
        this.mPartyFirstName = in.readString();
        this.mPartyLastName = in.readString();
        this.mCurrentPassword = in.readString();
        this.mStatus = in.readInt();
        // Any nonzero byte reads back as true, mirroring the 1/0 written above.
        this.mActionApprovalSwitch = in.readByte() != 0;
    }

    /**
     * Android reads this static field to rebuild instances from a parcel.
     */
    public static final Creator<P2pAgreementUpdateInputData> CREATOR = new Creator<P2pAgreementUpdateInputData>() {
        @Override
        public P2pAgreementUpdateInputData createFromParcel(Parcel source) {
            return new P2pAgreementUpdateInputData(source);
        }

        @Override
        public P2pAgreementUpdateInputData[] newArray(int size) {
            return new P2pAgreementUpdateInputData[size];
        }
    };

    //endregion
}
