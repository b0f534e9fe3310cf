/*
 * Gson model that groups a nested TextInputs object with a forbiddenChars string. Both fields are
 * package-private, so code in the same package can also set them directly.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Validations {
    @Expose
    @SerializedName("textInputs")
    TextInputs textInputs;

    @Expose
    @SerializedName("forbiddenChars")
    String forbiddenChars;

    public String getForbiddenChars() {
        return forbiddenChars;
    }

    public TextInputs getTextInputs() {
        return textInputs;
    }
}
