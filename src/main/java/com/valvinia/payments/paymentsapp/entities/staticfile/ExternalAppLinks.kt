/*
 * Maps the JSON keys "instagram" and "facebook" onto instagramUrl and facebookUrl, the same keys
 * and names that ExternalLinks uses for its first two fields.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.SerializedName

data class ExternalAppLinks(@SerializedName("instagram")
                            val instagramUrl: String,
                            @SerializedName("facebook")
                            val facebookUrl: String)
