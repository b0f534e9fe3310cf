/*
 * Builds the request body that adds a payment method to an agreement, identified by its serial id,
 * together with the current password. Each constructor fills either the bank account details or
 * the card details and leaves the other reference null. Gson omits null fields by default, so the
 * serialized JSON normally carries only the chosen one.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.google.gson.annotations.Expose;

public class P2pAgreementAddPaymentInputData {

    @Expose
    @com.google.gson.annotations.SerializedName("agreementSerialId")
    private String mAgreementSerialId;

    @Expose
    @com.google.gson.annotations.SerializedName("p2pAgreementAccountDetailsInputData")
    private P2pAgreementAccountDetailsData mP2pAgreementAccountDetailsData;

    @Expose
    @com.google.gson.annotations.SerializedName("p2pAgreementCardDetailsInputData")
    private P2pAgreementCardDetailsInputData mP2pAgreementCardDetailsInputData;

    @com.google.gson.annotations.SerializedName("currentPassword")
    private String mCurrentPassword;

    /**
     * Account variant: mP2pAgreementCardDetailsInputData stays null.
     */
    public P2pAgreementAddPaymentInputData(String agreementSerialId, P2pAgreementAccountDetailsData p2pAgreementAccountDetailsData, String currentPassword) {
        mAgreementSerialId = agreementSerialId;
        mP2pAgreementAccountDetailsData = p2pAgreementAccountDetailsData;
        mCurrentPassword = currentPassword;
    }

    /**
     * Card variant: mP2pAgreementAccountDetailsData stays null, so
     * getP2pAgreementAccountDetailsData returns null for objects built here.
     */
    public P2pAgreementAddPaymentInputData(String agreementSerialId, P2pAgreementCardDetailsInputData p2pAgreementCardDetailsInputData, String currentPassword) {
        mAgreementSerialId = agreementSerialId;
        mP2pAgreementCardDetailsInputData = p2pAgreementCardDetailsInputData;
        mCurrentPassword = currentPassword;
    }

    public String getAgreementSerialId() {
        return mAgreementSerialId;
    }

    public P2pAgreementAccountDetailsData getP2pAgreementAccountDetailsData() {
        return mP2pAgreementAccountDetailsData;
    }

    /**
     * Overwrites the password passed to either constructor; no getter in this class reads it back.
     */
    public void setCurrentPassword(String currentPasseord) {
        mCurrentPassword = currentPasseord;
    }
}
