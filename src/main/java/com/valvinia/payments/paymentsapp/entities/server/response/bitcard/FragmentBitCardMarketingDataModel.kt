/*
 * Holds the titles, text lines, image texts, button label and present image URL for a card
 * marketing screen, filled by Gson from a JSON response whose keys match each property name. Every
 * property is nullable, so a key missing from the JSON leaves that property null and readers must
 * check it before use. The innerCard key is parsed into a nested InnerCard object.
 */
package com.valvinia.payments.paymentsapp.entities.server.response.bitcard

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default value, so the class has no no-argument constructor and Gson creates
 * instances without running this constructor. The nullable types keep missing keys valid. The
 * Expose annotations only take effect when Gson is set to exclude fields that lack them.
 */
data class FragmentBitCardMarketingDataModel(
    @field:Expose
    @field:SerializedName("firstTitle")
    var firstTitle: String?,
    @field:Expose
    @field:SerializedName("secondTitle")
    var secondTitle: String?,
    @field:Expose
    @field:SerializedName("firstLine")
    var firstLine: String?,
    @field:Expose
    @field:SerializedName("secondLine")
    var secondLine: String?,
    @field:Expose
    @field:SerializedName("thirdLine")
    var thirdLine: String?,
    @field:Expose
    @field:SerializedName("firstImageInRowImageText")
    var firstImageInRowImageText: String?,
    @field:Expose
    @field:SerializedName("firstImageInRowTitle")
    var firstImageInRowTitle: String?,
    @field:Expose
    @field:SerializedName("firstImageInRowLine")
    var firstImageInRowLine: String?,
    @field:Expose
    @field:SerializedName("secondImageInRowImageText")
    var secondImageInRowImageText: String?,
    @field:Expose
    @field:SerializedName("secondImageInRowTitle")
    var secondImageInRowTitle: String?,
    @field:Expose
    @field:SerializedName("secondImageInRowLine")
    var secondImageInRowLine: String?,
    @field:Expose
    @field:SerializedName("innerCard")
    var innerCard: InnerCard?,
    @field:Expose
    @field:SerializedName("fourthLine")
    var fourthLine: String?,
    @field:Expose
    @field:SerializedName("btnOrderBitcard")
    var btnOrderBitcard: String?,
    @field:Expose
    @field:SerializedName("presentImageUrl")
    var presentImageUrl: String?,
    @field:Expose
    @field:SerializedName("presentImageText")
    var presentImageText: String?,
    @field:Expose
    @field:SerializedName("presentText")
    var presentText: String?) : DefaultRestEntity()
