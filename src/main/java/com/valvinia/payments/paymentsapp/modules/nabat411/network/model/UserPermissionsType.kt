/*
 * Maps permission names used in JSON to enum constants. Each constant's @SerializedName tells Gson
 * which JSON string it stands for, and each constructor argument repeats that same string.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.network.model

import com.google.gson.annotations.SerializedName

enum class UserPermissionsType(permissionType: String) {
    @SerializedName("sendPayment")
    SEND_PAYMENT("sendPayment"),

    @SerializedName("receivePayment")
    RECEIVE_PAYMENT("receivePayment"),

    @SerializedName("createGroup")
    CREATE_GROUP("createGroup"),

    @SerializedName("createLoan")
    CREATE_LOAN("createLoan"),

    @SerializedName("buyme")
    BUYME("buyme"),

    @SerializedName("nonProfitPayment")
    NON_PROFIT_PAYMENT("nonProfitPayment"),

    @SerializedName("createBitcard")
    CREATE_BITCARD("createBitcard"),

    @SerializedName("requestPayment")
    REQUEST_PAYMENT("requestPayment"),

    @SerializedName("sendQrPayment")
    SEND_QR_PAYMENT("sendQrPayment"),

    @SerializedName("requestQrPayment")
    REQUEST_QR_PAYMENT("requestQrPayment"),

    @SerializedName("updateName")
    UPDATE_NAME("updateName"),

    @SerializedName("addBankAccount")
    ADD_BANK_ACCOUNT("addBankAccount"),

    /**
     * The Kotlin name splits NICK_NAME, but the JSON value is "updateBankAccountNickname", so only
     * the annotation links the two.
     */
    @SerializedName("updateBankAccountNickname")
    UPDATE_BANK_ACCOUNT_NICK_NAME("updateBankAccountNickname"),

    @SerializedName("addCreditCard")
    ADD_CREDIT_CARD("addCreditCard"),

    @SerializedName("updateDefaultCreditCard")
    UPDATE_DEFAULT_CREDIT_CARD("updateDefaultCreditCard"),

    @SerializedName("registerTapToPay")
    REGISTER_TAP_TO_PAY("registerTapToPay"),

    @SerializedName("bitcomPayment")
    BITCOM_PAYMENT("bitcomPayment"),

    /**
     * A trailing comma after the last constant is allowed in Kotlin, so a new constant can be
     * added below without editing this line.
     */
    @SerializedName("bitgovPayment")
    BITGOV_PAYMENT("bitgovPayment"),
}
