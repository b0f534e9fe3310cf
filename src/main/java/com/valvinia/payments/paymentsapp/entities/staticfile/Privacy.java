/*
 * Gson model holding one privacy text string, read from the JSON key privacyText and returned by
 * its getter.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Privacy {
    @Expose
    @SerializedName("privacyText")
    private String privacyText;

    public String getPrivacyText() {
        return privacyText;
    }
}
