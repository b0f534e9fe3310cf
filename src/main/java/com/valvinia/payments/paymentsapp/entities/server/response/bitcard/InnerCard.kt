/*
 * Nested JSON object of the marketing model: a title, a list of row strings and a bottom line,
 * each null when its key is absent.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitcard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InnerCard(
    @field:Expose @field:SerializedName("title") val title: String?,
    @field:Expose @field:SerializedName("rows") val rows: List<String>?,
    @field:Expose @field:SerializedName("bottomLine") val bottomLine: String?
)
