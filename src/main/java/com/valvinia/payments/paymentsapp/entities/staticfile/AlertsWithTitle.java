package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.SerializedName;

/**
 * A client alert from the mutual static file: a title and its text.
 */
public class AlertsWithTitle {

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    public AlertsWithTitle() {
    }

    public AlertsWithTitle(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
