/*
 * Request body for a peer-to-peer account entry: credited bank, branch and account numbers, a
 * label, two switches, the current password and a payment-mean serial id. The three constructors
 * fill different subsets and leave the other fields at their defaults. Gson still writes primitive
 * defaults such as 0, while under Gson's default settings a null String is left out of the JSON.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2PAccountData implements DefaultRestBody {
    @SerializedName("eventActivityTypeCode")
    @Expose
    private int mEventActivityTypeCode = 2;
    @SerializedName("creditedBankNumber")
    @Expose
    private int mCreditedBankNumber;
    @SerializedName("creditedBranchNumber")
    @Expose
    private int mCreditedBranchNumber;
    @SerializedName("creditedAccountNumber")
    @Expose
    private int mCreditedAccountNumber;
    @SerializedName("accountLabel")
    @Expose
    private String mAccountLabel;
    /**
     * Booleans here, whereas P2PAccountUpdateDataItem sends the same switch keys as int values.
     */
    @SerializedName("automaticActionExecutionSwitch")
    @Expose
    private boolean mAutomaticActionExecutionSwitch;
    @SerializedName("defaultInformationTypeSwitch")
    @Expose
    private boolean mDefaultInformationTypeSwitch;
    @SerializedName("currentPassword")
    @Expose
    private String mCurrentPassword;

    @SerializedName("paymentMeanSerialId")
    @Expose
    private String mPaymentMeanSerialId;

    /**
     * Full form that sets every field, with the serial id first and the password last.
     */
    public P2PAccountData(String paymentMeanSerialId,
                          int creditedBank,
                          int creditedBranch,
                          int creditedAccount,
                          String accountLabel,
                          boolean automaticActionExecutionSwitch,
                          boolean defaultInformationTypeSwitch,
                          String currentPassword) {
        mPaymentMeanSerialId = paymentMeanSerialId;
        mCreditedBankNumber = creditedBank;
        mCreditedBranchNumber = creditedBranch;
        mCreditedAccountNumber = creditedAccount;
        mAccountLabel = accountLabel;
        mAutomaticActionExecutionSwitch = automaticActionExecutionSwitch;
        mDefaultInformationTypeSwitch = defaultInformationTypeSwitch;
        mCurrentPassword = currentPassword;
    }

    //    FOR SAVING NEW P2P USER
    public P2PAccountData(   int creditedBank,
                             int creditedBranch,
                             int creditedAccount,
                             String accountLabel,
                             boolean automaticActionExecutionSwitch,
                             boolean defaultInformationTypeSwitch,
                             String currentPassword) {
        // mPaymentMeanSerialId stays null here, since this form takes no serial id.
        mCreditedBankNumber = creditedBank;
        mCreditedBranchNumber = creditedBranch;
        mCreditedAccountNumber = creditedAccount;
        mAccountLabel = accountLabel;
        mAutomaticActionExecutionSwitch = automaticActionExecutionSwitch;
        mDefaultInformationTypeSwitch = defaultInformationTypeSwitch;
        mCurrentPassword = currentPassword;
    }

    //    FOR UPDATING USER DATA
    public P2PAccountData(String paymentMeanSerialId,
                          String accountLabel,
                          boolean automaticActionExecutionSwitch,
                          boolean defaultInformationTypeSwitch,
                          String currentPassword) {
        // The bank, branch and account numbers stay 0 here, and as primitives they are still
        // serialized with that value.
        mPaymentMeanSerialId = paymentMeanSerialId;
        mAccountLabel = accountLabel;
        mAutomaticActionExecutionSwitch = automaticActionExecutionSwitch;
        mDefaultInformationTypeSwitch = defaultInformationTypeSwitch;
        mCurrentPassword = currentPassword;
    }
}
