/*
 * Gson fills these display strings and bullet lists from JSON, and reads the tooltip from a nested
 * object under the "toolTip" key.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.SerializedName

data class BlockBitcardStrings(

    @SerializedName("beforeWeStartTitle")
    val beforeWeStartTitle: String,

    @SerializedName("beforeWeStartBullets")
    val beforeWeStartBullets: List<String>,

    @SerializedName("properDisclosureDefectBulletsTitle")
    val properDisclosureDefectBulletsTitle: String,

    @SerializedName("properDisclosureDefectBullets")
    val properDisclosureDefectBullets: List<String>,

    @SerializedName("toolTip")
    val properDisclosureTooltipText: ProperDisclosureTooltip
) {
    /**
     * The Kotlin property names differ from the JSON keys, so incoming data must use "text",
     * "buttonText" and "calPhoneNumber", not the property names.
     */
    data class ProperDisclosureTooltip(
        @SerializedName("text")
        val tooltipText: String,

        @SerializedName("buttonText")
        val tooltipButtonText: String,

        @SerializedName("calPhoneNumber")
        val tooltipCalPhoneNumber: String

    )

}
