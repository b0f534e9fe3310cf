/*
 * Groups the transfer and request text sets, read from the JSON keys "transfer" and "request" into
 * properties with different names.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.SerializedName

data class SelectContactDataSource(
    @field:SerializedName("transfer")
    val transferData: SelectContactDataModel,
    @field:SerializedName("request")
    val requestData: SelectContactDataModel
)
