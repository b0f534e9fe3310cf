/*
 * Gson model with one integer, requestExpiration. A missing key leaves it at the int default of
 * zero.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestParams {

    @Expose
    @SerializedName("requestExpiration")
    private int requestExpiration;

    public int getRequestExpiration() { return requestExpiration; }
}
