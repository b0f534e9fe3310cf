/*
 * Holds a title and subtitle pair for each of two screens, which Gson reads from the "inFAQScreen"
 * and "inSettingsAndSecurityScreen" keys.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ContactUsDataModel(@Expose @SerializedName("inFAQScreen") var inFaqSreen: HeadLinesDataModel,
                              @Expose @SerializedName("inSettingsAndSecurityScreen") var inSettingsAndSecurityScreen: HeadLinesDataModel) {

    /**
     * The properties are var, so callers can replace the text after parsing.
     */
    data class HeadLinesDataModel(@Expose @SerializedName("title") var title: String,
                                  @Expose @SerializedName("subtitle") var subTitle: String)

}
