package com.valvinia.payments.paymentsapp.creditcard.model.network.request

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * UpdateCreditCardDetailsRequest
 *
 * @property paymentMeanSerialId: String
 * @property defaultInformationTypeSwitch: Boolean
 * @constructor
 */
data class UpdateCreditCardDetailsRequest(
    @SerializedName("sessionToken")
    @Expose
    var sessionToken: String? = null,
    @SerializedName("currentPassword")
    @Expose
    var currentPassword: String? = null,
    @SerializedName("paymentMeanSerialId")
    @Expose
    var paymentMeanSerialId: String,
    @SerializedName("defaultInformationTypeSwitch")
    @Expose
    val defaultInformationTypeSwitch: Boolean
) : DefaultRestBody
