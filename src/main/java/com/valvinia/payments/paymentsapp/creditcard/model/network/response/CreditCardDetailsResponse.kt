package com.valvinia.payments.paymentsapp.creditcard.model.network.response

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * CreditCardDetailsResponse
 *
 * @property cardToken: String
 * @property plasticCardNumberSuffix: String?
 * @property bitCardSwitch: Boolean
 * @property partyId: String?
 * @property paymentMeanSerialId: String
 * @property defaultInformationTypeSwitch: Boolean
 * @property plasticCardLabel: String?
 * @property automaticActionExecutionSwitch: Boolean
 * @property eventActivityTypeCode: Int
 * @property plasticCardStatusCode: Int
 * @property walletAllowedCardSwitch: Boolean
 * @constructor
 */
data class CreditCardDetailsResponse(
    @SerializedName("cardToken")
    @Expose
    val cardToken: String,
    @SerializedName("suffixPlasticCardNumber")
    @Expose
    val plasticCardNumberSuffix: String?,
    @SerializedName("bitcardSwitch")
    @Expose
    val bitCardSwitch: Boolean,
    @SerializedName("partyId")
    @Expose
    val partyId: String?,
    @SerializedName("paymentMeanSerialId")
    @Expose
    val paymentMeanSerialId: String,
    @SerializedName("defaultInformationTypeSwitch")
    @Expose
    val defaultInformationTypeSwitch: Boolean,
    @SerializedName("plasticCardLabel")
    @Expose
    val plasticCardLabel: String?,
    @SerializedName("automaticActionExecutionSwitch")
    @Expose
    val automaticActionExecutionSwitch: Boolean,
    @SerializedName("eventActivityTypeCode")
    @Expose
    val eventActivityTypeCode: Int,
    @SerializedName("plasticCardStatusCode")
    @Expose
    val plasticCardStatusCode: Int,
    @SerializedName("walletAllowedCardSwitch")
    @Expose
    val walletAllowedCardSwitch: Boolean,
) : DefaultRestEntity()
