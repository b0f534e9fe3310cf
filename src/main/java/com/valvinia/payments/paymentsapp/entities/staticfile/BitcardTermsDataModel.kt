/*
 * Gson fills this from a terms block: a title, a list of item strings and an asterisk note.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.SerializedName

data class BitcardTermsDataModel (
        @SerializedName("title") val title: String,
        @SerializedName("items") val items: List<String>,
        @SerializedName("asteriskInfo") val asteriskInfo: String
)
