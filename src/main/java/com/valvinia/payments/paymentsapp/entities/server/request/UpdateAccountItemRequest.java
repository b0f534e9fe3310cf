/*
 * Holds the details sent to update an account item: a label, the credited account, bank and branch
 * numbers, the current password, two boolean switches and an event activity type code. The fields
 * have no Gson annotations, so Gson uses the field names themselves as JSON keys. Fields are set
 * either by the all-argument constructor or by the no-arg constructor and setters. The Parcelable
 * methods carry all eight between Android components in one fixed order.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

/**
 * Update account item object
 */
public class UpdateAccountItemRequest implements Parcelable, DefaultRestBody {

    private String accountLabel;

    private boolean automaticActionExecutionSwitch;

    /**
     * Account, bank and branch numbers are ints, so each must fit in the signed 32-bit range.
     */
    private int creditedAccountNumber;

    private int creditedBankNumber;

    private int creditedBranchNumber;

    private String currentPassword;

    private boolean defaultInformationTypeSwitch;

    private int eventActivityTypeCode;

    /**
     * Leaves strings null, numbers 0 and switches false until the setters run.
     */
    public UpdateAccountItemRequest() {
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    public int getCreditedAccountNumber() {
        return creditedAccountNumber;
    }

    public int getCreditedBankNumber() {
        return creditedBankNumber;
    }

    public int getCreditedBranchNumber() {
        return creditedBranchNumber;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public int getEventActivityTypeCode() {
        return eventActivityTypeCode;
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

    public void setAutomaticActionExecutionSwitch(boolean automaticActionExecutionSwitch) {
        this.automaticActionExecutionSwitch = automaticActionExecutionSwitch;
    }

    public void setCreditedAccountNumber(int creditedAccountNumber) {
        this.creditedAccountNumber = creditedAccountNumber;
    }

    public void setCreditedBankNumber(int creditedBankNumber) {
        this.creditedBankNumber = creditedBankNumber;
    }

    public void setCreditedBranchNumber(int creditedBranchNumber) {
        this.creditedBranchNumber = creditedBranchNumber;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setDefaultInformationTypeSwitch(boolean defaultInformationTypeSwitch) {
        this.defaultInformationTypeSwitch = defaultInformationTypeSwitch;
    }

    public void setEventActivityTypeCode(int eventActivityTypeCode) {
        this.eventActivityTypeCode = eventActivityTypeCode;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here and read order in the Parcel constructor must match value for value;
        // reordering one side alone makes every later field read the wrong bytes.
        dest.writeString(this.accountLabel);
        // Booleans are stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.automaticActionExecutionSwitch ? (byte) 1 : (byte) 0);
        dest.writeInt(this.creditedAccountNumber);
        dest.writeInt(this.creditedBankNumber);
        dest.writeInt(this.creditedBranchNumber);
        dest.writeString(this.currentPassword);
        dest.writeByte(this.defaultInformationTypeSwitch ? (byte) 1 : (byte) 0);
        dest.writeInt(this.eventActivityTypeCode);
    }

    /**
     * Arguments follow the field declaration order, which is also the parcel order.
     */
    public UpdateAccountItemRequest(String accountLabel, boolean automaticActionExecutionSwitch, int creditedAccountNumber, int creditedBankNumber, int creditedBranchNumber, String currentPassword, boolean defaultInformationTypeSwitch, int eventActivityTypeCode) {
        this.accountLabel = accountLabel;
        this.automaticActionExecutionSwitch = automaticActionExecutionSwitch;
        this.creditedAccountNumber = creditedAccountNumber;
        this.creditedBankNumber = creditedBankNumber;
        this.creditedBranchNumber = creditedBranchNumber;
        this.currentPassword = currentPassword;
        this.defaultInformationTypeSwitch = defaultInformationTypeSwitch;
        this.eventActivityTypeCode = eventActivityTypeCode;
    }

    /**
     * Reads the eight values in the order writeToParcel wrote them.
     */
    protected UpdateAccountItemRequest(Parcel in) {
        this.accountLabel = in.readString();
        // Any nonzero byte becomes true.
        this.automaticActionExecutionSwitch = in.readByte() != 0;
        this.creditedAccountNumber = in.readInt();
        this.creditedBankNumber = in.readInt();
        this.creditedBranchNumber = in.readInt();
        this.currentPassword = in.readString();
        this.defaultInformationTypeSwitch = in.readByte() != 0;
        this.eventActivityTypeCode = in.readInt();
    }

    /**
     * Android reads this static field to rebuild UpdateAccountItemRequest objects from a parcel,
     * calling the protected Parcel constructor.
     */
    public static final Parcelable.Creator<UpdateAccountItemRequest> CREATOR = new Parcelable.Creator<UpdateAccountItemRequest>() {
        @Override
        public UpdateAccountItemRequest createFromParcel(Parcel source) {
            return new UpdateAccountItemRequest(source);
        }

        @Override
        public UpdateAccountItemRequest[] newArray(int size) {
            return new UpdateAccountItemRequest[size];
        }
    };
}
