/*
 * Gson model for one welcome bullet: a title string and a text string from keys of those names,
 * each null when absent.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WelcomeBullets {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
}
