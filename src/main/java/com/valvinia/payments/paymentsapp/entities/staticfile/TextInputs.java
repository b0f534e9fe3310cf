/*
 * Gson model of text-input validation settings: one integer account-number length limit and six
 * strings. Each field is mapped from the JSON key of the same name and read through a getter. A
 * missing key leaves the integer at zero and a string at null.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextInputs {
    @Expose
    @SerializedName("maxAccountNumberLength")
    private int maxAccountNumberLength;

    @Expose
    @SerializedName("validCharactersAlphanumericHebrew")
    private String validCharactersAlphanumericHebrew;

    /**
     * maxLength is kept as a string, unlike maxAccountNumberLength, so callers have to parse it
     * themselves before using it as a number.
     */
    @Expose
    @SerializedName("maxLength")
    private String maxLength;

    @Expose
    @SerializedName("validCharacters")
    private String validCharacters;

    @Expose
    @SerializedName("validCharactersAlphabetic")
    private String validCharactersAlphabetic;

    @Expose
    @SerializedName("validCharactersEnglish")
    private String validCharactersEnglish;

    @Expose
    @SerializedName("validCharactersHebrew")
    private String validCharactersHebrew;

    public int getMaxAccountNumberLength() {
        return maxAccountNumberLength;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public String getValidCharacters() {
        return validCharacters;
    }

    public String getValidCharactersAlphabetic() {
        return validCharactersAlphabetic;
    }

    public String getValidCharactersAlphanumericHebrew() {
        return validCharactersAlphanumericHebrew;
    }

    public String getValidCharactersEnglish() {
        return validCharactersEnglish;
    }

    public String getValidCharactersHebrew() {
        return validCharactersHebrew;
    }
}
