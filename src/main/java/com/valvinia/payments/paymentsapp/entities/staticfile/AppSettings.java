/*
 * Settings block that Gson reads from JSON, holding two integer timeouts, requestTimeout and
 * cgTimeout; a missing key leaves that value at 0.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSettings {

    @Expose
    @SerializedName("requestTimeout")
    private int requestTimeout;

    @Expose
    @SerializedName("cgTimeout")
    private int cgTimeout;

    public int getCgTimeout() {
        return cgTimeout;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }
}
