/*
 * Holds one paragraph of text filled from the JSON key paragraph; Mutual keeps a list of these.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditCardExplanation {
    @Expose
    @SerializedName("paragraph")
    private String paragraph;

    public String getParagraph() {
        return paragraph;
    }
}
