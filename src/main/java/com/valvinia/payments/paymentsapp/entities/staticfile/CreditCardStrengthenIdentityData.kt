/*
 * Holds five strings that Gson reads from JSON, each under an explicit key. The key "subtitle"
 * fills subTitle, so search by key rather than by property name when tracing a value.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreditCardStrengthenIdentityData(@field:Expose
                                            @field:SerializedName("title")
                                            var title: String,
                                            @field:Expose
                                            @field:SerializedName("subtitle")
                                            var subTitle: String,
                                            @field:Expose
                                            @field:SerializedName("expandText1")
                                            var expandText1: String,
                                            @field:Expose
                                            @field:SerializedName("expandText2")
                                            var expandText2: String,
                                            @field:Expose
                                            @field:SerializedName("expandButtonText")
                                            var expandButtonText: String)
