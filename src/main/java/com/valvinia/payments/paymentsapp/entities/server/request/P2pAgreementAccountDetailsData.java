/*
 * Holds the credited bank, branch and account numbers and a label as strings, plus an event
 * activity type and a default-information switch that the constructor fixes. Unlike most request
 * bodies here, it does not implement DefaultRestBody. It offers getters for every field except the
 * switch.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2pAgreementAccountDetailsData {
    @SerializedName("creditedAccountNumber")
    @Expose
    private String mCreditedAccountNumber;
    @SerializedName("creditedBranchNumber")
    @Expose
    private String mCreditedBranchNumber;
    @SerializedName("eventActivityTypeCode")
    @Expose
    private String mEventActivityTypeCode;
    @SerializedName("creditedBankNumber")
    @Expose
    private String mCreditedBankNumber;
    @SerializedName("accountLabel")
    @Expose
    private String mAccountLabel;
    @SerializedName("defaultInformationTypeSwitch")
    @Expose
    private boolean mDefaultInformationTypeSwitch;

    /**
     * Parameters run account, branch, bank, label, a different order from P2PAccountData's bank,
     * branch, account.
     */
    public P2pAgreementAccountDetailsData(String creditedAccountNumber, String creditedBranchNumber, String creditedBankNumber, String accountLabel) {
        mCreditedAccountNumber = creditedAccountNumber;
        mCreditedBranchNumber = creditedBranchNumber;
        // The event type is always the string "1" here, while P2PAccountData sends the int 2 under
        // the same key; the switch is always false.
        mEventActivityTypeCode = "1";
        mCreditedBankNumber = creditedBankNumber;
        mAccountLabel = accountLabel;
        mDefaultInformationTypeSwitch = false;
    }

    public String getAccountLabel() {
        return mAccountLabel;
    }

    public String getCreditedAccountNumber() {
        return mCreditedAccountNumber;
    }

    public String getCreditedBankNumber() {
        return mCreditedBankNumber;
    }

    public String getCreditedBranchNumber() {
        return mCreditedBranchNumber;
    }

    public String getEventActivityTypeCode() {
        return mEventActivityTypeCode;
    }
}
