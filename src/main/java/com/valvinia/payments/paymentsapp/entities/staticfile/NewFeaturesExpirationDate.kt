/*
 * Gson model with one nullable string read from the key bitGovPayment.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.SerializedName

data class NewFeaturesExpirationDate(@SerializedName("bitGovPayment") val bitGovPayment: String?)
