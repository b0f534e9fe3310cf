/*
 * Gson model for terms content: two strings read from termsSource and termsSourceHTML. Each has a
 * getter and stays null when its key is missing.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Terms {

    @Expose
    @SerializedName("termsSource")
    private String termsSource;

    @Expose
    @SerializedName("termsSourceHTML")
    private String termsSourceHTML;

    public String getTermsSource() {
        return termsSource;
    }
    public String getTermsSourceHTML() {
        return termsSourceHTML;
    }


}
