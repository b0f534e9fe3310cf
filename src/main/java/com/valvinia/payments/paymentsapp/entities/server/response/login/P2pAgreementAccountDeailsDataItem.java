/*
 * Represents one bank account entry of an agreement, mapped from JSON through Gson annotations and
 * carried between components as a Parcelable. Getters turn raw fields into display values: the
 * account number through TextFormatter.padToSix and its last three characters, a bank name looked
 * up in StaticFileStore's map, and a status that falls back to VERIFIED. Two notions of sameness
 * exist side by side: equals matches on paymentMeanSerialId alone, while compareWith matches on
 * bank, branch and label. AgreementDetailsResponse parcels lists of these through CREATOR and uses
 * equals when it reorders accounts.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.login;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccountState;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;

import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2pAgreementAccountDeailsDataItem implements Parcelable {
    public static final String OBJECT_ID = "P2pAgreementAccountDeailsDataItem";
    private static final int MAX_ACCOUNT_DIGITS = 6;
    @Expose
    @SerializedName("bankNumber")
    private int bankNumber;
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
    @SerializedName("branchNumber")
    private int branchNumber;
    @Expose
    @SerializedName("accountNumber")
    private int accountNumber;

    @Expose
    @SerializedName("accountLabel")
    private String accountLabel;
    @Expose
    @SerializedName("paymentMeanSerialId")
    private String paymentMeanSerialId;
    /**
     * Can be null when the server omits it or a constructor leaves it unset; getStatus reports
     * VERIFIED in that case.
     */
    @Expose
    @SerializedName("status")
    private BankAccountState status;
    @SerializedName("errorAccountSwitch")
    private int errorAccountSwitch;


    /**
     * status is not a parameter and stays null, so getStatus reports VERIFIED until something
     * assigns it.
     */
    public P2pAgreementAccountDeailsDataItem(int bankNumber, boolean automaticActionExecutionSwitch, boolean defaultInformationTypeSwitch, int eventActivityTypeCode, int branchNumber, int accountNumber, String accountLabel, String paymentMeanSerialId, int errorAccountSwitch) {
        this.bankNumber = bankNumber;
        this.automaticActionExecutionSwitch = automaticActionExecutionSwitch;
        this.defaultInformationTypeSwitch = defaultInformationTypeSwitch;
        this.eventActivityTypeCode = eventActivityTypeCode;
        this.branchNumber = branchNumber;
        this.accountNumber = accountNumber;
        this.accountLabel = accountLabel;
        this.paymentMeanSerialId = paymentMeanSerialId;
        this.errorAccountSwitch = errorAccountSwitch;
    }

    /**
     * Field-by-field copy through the constructor. status is copied after construction.
     */
    public static P2pAgreementAccountDeailsDataItem copyP2pAgreementAccountDeailsDataItemObject(P2pAgreementAccountDeailsDataItem p2pAgreementAccountDeailsDataItem) {
        P2pAgreementAccountDeailsDataItem p2pAgreementAccountDeailsDataItemCopy = new P2pAgreementAccountDeailsDataItem(p2pAgreementAccountDeailsDataItem.getBankNumber(),
                p2pAgreementAccountDeailsDataItem.automaticActionExecutionSwitch,
                p2pAgreementAccountDeailsDataItem.defaultInformationTypeSwitch,
                p2pAgreementAccountDeailsDataItem.eventActivityTypeCode,
                p2pAgreementAccountDeailsDataItem.branchNumber,
                p2pAgreementAccountDeailsDataItem.accountNumber,
                p2pAgreementAccountDeailsDataItem.accountLabel,
                p2pAgreementAccountDeailsDataItem.paymentMeanSerialId,
                p2pAgreementAccountDeailsDataItem.errorAccountSwitch);
        p2pAgreementAccountDeailsDataItemCopy.status = p2pAgreementAccountDeailsDataItem.status;
        return p2pAgreementAccountDeailsDataItemCopy;
    }

    /**
     * Maps both null and an empty string to an empty string, so callers can call equals on the
     * result without a null check.
     */
    private String getNonNullString(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Matches on bank number, branch number and label, and ignores account number and
     * paymentMeanSerialId. Labels must be both empty or both non-empty. Each non-null label must
     * also equal the other's label, with null read as empty. So a null label and an empty label
     * match each other, while Main and main do not. A null argument gives false.
     */
    public boolean compareWith(P2pAgreementAccountDeailsDataItem object) {
        return object != null &&
                this.bankNumber == object.bankNumber &&
                this.branchNumber == object.branchNumber &&
                TextUtils.isEmpty(this.accountLabel) == TextUtils.isEmpty(object.accountLabel) &&
                (this.accountLabel == null || this.accountLabel.equals(getNonNullString(object.accountLabel))) &&
                (object.accountLabel == null || object.accountLabel.equals((getNonNullString(this.accountLabel))));
    }

    /**
     * Only paymentMeanSerialId decides equality here, so two items with the same serial id but
     * different banks are equal. AgreementDetailsResponse relies on this through indexOf.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof P2pAgreementAccountDeailsDataItem) {
            P2pAgreementAccountDeailsDataItem compareTo = (P2pAgreementAccountDeailsDataItem) object;
            // Without a paymentMeanSerialId, an item is equal only to itself.
            return paymentMeanSerialId != null ? paymentMeanSerialId.equals(compareTo.getPaymentMeanSerialId()) : compareTo == this;
        }
        return false;
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    /**
     * Takes the last three characters of the string from getAccountNumber, so that string needs at
     * least three characters or substring throws. For a string such as 001234, the result is 234.
     */
    public String getAccountLast3Digit() {
        String accountNumberString = getAccountNumber();
        return accountNumberString.substring(accountNumberString.length() - 3, accountNumberString.length());
    }

    /**
     * Converts the int to its decimal text before TextFormatter.padToSix; a negative number keeps
     * its minus sign in that text.
     */
    public String getAccountNumber() {
        String paddedAccountNumber = String.valueOf(accountNumber);
        return TextFormatter.padToSix(paddedAccountNumber);
    }

    public int getBankNumber() {
        return bankNumber;
    }

    public int getBranchNumber() {
        return branchNumber;
    }

    /**
     * Scans the shared bank map for a key equal to bankNumber, comparing after unboxing each key.
     * A null map, an empty map or no matching key gives an empty string.
     */
    public String getDisplayName() {
        if (StaticFileStore.getBankNumberStringMap() != null && !StaticFileStore.getBankNumberStringMap().isEmpty()) {
            for (Map.Entry<Integer, String> entry : StaticFileStore.getBankNumberStringMap().entrySet()) {
                {
                    if (bankNumber == entry.getKey()) {
                        return entry.getValue();
                    }
                }
            }
        }
        return "";
    }

    public boolean getErrorAccountSwitch() {
        return errorAccountSwitch != 0;
    }

    public void setErrorAccountSwitch(int errorAccountSwitch) {
        this.errorAccountSwitch = errorAccountSwitch;
    }

    public int getEventActivityTypeCode() {
        return eventActivityTypeCode;
    }

    public String getPaymentMeanSerialId() {
        return paymentMeanSerialId;
    }

    /**
     * A missing status is reported as VERIFIED, so a null field is never returned as is.
     */
    public BankAccountState getStatus() {
        return status == null ? BankAccountState.VERIFIED : status;
    }

    public boolean isAutomaticActionExecutionSwitch() {
        return automaticActionExecutionSwitch;
    }

    public boolean isDefaultInformationTypeSwitch() {
        return defaultInformationTypeSwitch;
    }

    public void setAccountLabel(String accountLabel) {
        this.accountLabel = accountLabel;
    }

    public void setDefaultInformationTypeSwitch(boolean defaultInformationTypeSwitch) {
        this.defaultInformationTypeSwitch = defaultInformationTypeSwitch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly. status goes out through
     * writeSerializable, which also handles null, and sits between accountNumber and accountLabel
     * in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bankNumber);
        dest.writeByte(this.automaticActionExecutionSwitch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.defaultInformationTypeSwitch ? (byte) 1 : (byte) 0);
        dest.writeInt(this.eventActivityTypeCode);
        dest.writeInt(this.branchNumber);
        dest.writeInt(this.accountNumber);
        dest.writeSerializable(this.status);
        dest.writeString(this.accountLabel);
        dest.writeString(this.paymentMeanSerialId);
        dest.writeInt(this.errorAccountSwitch);
    }

    public P2pAgreementAccountDeailsDataItem() {
    }

    protected P2pAgreementAccountDeailsDataItem(Parcel in) {
        this.bankNumber = in.readInt();
        this.automaticActionExecutionSwitch = in.readByte() != 0;
        this.defaultInformationTypeSwitch = in.readByte() != 0;
        this.eventActivityTypeCode = in.readInt();
        this.branchNumber = in.readInt();
        this.accountNumber = in.readInt();
        this.status = (BankAccountState) in.readSerializable();
        this.accountLabel = in.readString();
        this.paymentMeanSerialId = in.readString();
        this.errorAccountSwitch = in.readInt();
    }

    /**
     * AgreementDetailsResponse passes this to createTypedArrayList to rebuild its accounts list.
     */
    public static final Parcelable.Creator<P2pAgreementAccountDeailsDataItem> CREATOR = new Parcelable.Creator<P2pAgreementAccountDeailsDataItem>() {
        @Override
        public P2pAgreementAccountDeailsDataItem createFromParcel(Parcel source) {
            return new P2pAgreementAccountDeailsDataItem(source);
        }

        @Override
        public P2pAgreementAccountDeailsDataItem[] newArray(int size) {
            return new P2pAgreementAccountDeailsDataItem[size];
        }
    };
}
