/*
 * Gson model that adds one Info object, from the info key, to what DefaultRestEntity carries.
 * getInfo returns null when the key is absent.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings extends DefaultRestEntity {

    @Expose
    @SerializedName("info")
    private Info info;

    public Info getInfo() {
        return info;
    }
}
