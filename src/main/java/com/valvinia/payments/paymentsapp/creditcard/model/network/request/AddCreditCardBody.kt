package com.valvinia.payments.paymentsapp.creditcard.model.network.request

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * AddCreditCardBody
 *
 * @property eventActivityTypeCode: String
 * @property plasticCardLabel: String
 * @property mCurrentPassword: String
 * @constructor
 */
data class AddCreditCardBody(
    @SerializedName("eventActivityTypeCode")
    @Expose
    private var eventActivityTypeCode: String = "1",

    @SerializedName("plasticCardLabel")
    @Expose
    private val plasticCardLabel: String = "",


    @SerializedName("currentPassword")
    @Expose
    private val mCurrentPassword: String
) : DefaultRestBody
