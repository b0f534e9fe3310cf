/*
 * Holds one set of contact-picker texts. The @field: target puts each JSON key on the backing
 * field, which is what Gson reads.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.SerializedName

data class SelectContactDataModel(
    @field:SerializedName("title")
    val title: String,
    @field:SerializedName("hint")
    val hint: String,
    @field:SerializedName("description")
    val description: String,
    @field:SerializedName("unknownPrefix")
    val unknownPrefix: String
)
