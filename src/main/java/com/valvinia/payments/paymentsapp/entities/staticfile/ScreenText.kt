/*
 * Maps nested JSON text for the settings and security screen onto nested classes. The outer object
 * holds the screen, and the screen holds a title and a labels object of display strings. Each
 * @SerializedName gives the exact JSON key, and @Expose matters only if the Gson instance is built
 * to skip fields that lack it.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ScreenText(
        @SerializedName("SettingsAndSecurityScreen")
        @Expose
        var settingsAndSecurityScreen: SettingsAndSecurityScreen
) {

    /**
     * These properties are var, so a parsed instance can be changed in place after reading.
     */
    data class SettingsAndSecurityScreen(
            @SerializedName("screenTitle")
            @Expose
            var screenTitle: String,
            @SerializedName("labels")
            @Expose
            var labels: Labels
    ) {

        /**
         * Gson fills these fields by JSON key, not by position, so reordering the constructor
         * parameters does not break parsing.
         */
        data class Labels(
                @SerializedName("changePassword")
                @Expose
                var changePassword: String,
                @SerializedName("deleteProfile")
                @Expose
                var deleteProfile: String,
                @SerializedName("terms")
                @Expose
                var terms: String,
                @SerializedName("settingsAndSecurity")
                @Expose
                var settingsAndSecurity: String,
                @SerializedName("personalCustomizationTitle")
                @Expose
                var personalCustomizationTitle: String,
                @SerializedName("personalCustomizationContent")
                @Expose
                var personalCustomizationContent: String,
                @SerializedName("facebookTitle")
                @Expose
                var facebookTitle: String,
                @SerializedName("bitWebsiteButtonText")
                @Expose
                var bitWebsiteButtonText: String
        )
    }
}
