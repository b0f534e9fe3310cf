/*
 * Help text read from the JSON key helpText; the getter returns null when the key is absent.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Help {
    @Expose
    @SerializedName("helpText")
    private String helpText;

    public String getHelpText() {
        return helpText;
}
}
