/*
 * Card-details part of the add-payment request: it holds no card data of its own, only two fixed
 * values that Gson writes under the serialized names shown.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Entity for adding credit card to agreement
 */
public class P2pAgreementCardDetailsInputData {

    @Expose
    @SerializedName("eventActivityTypeCode")
    private String eventActivityTypeCode;

    @Expose
    @SerializedName("plasticCardLable")
    private String plasticCardLable;

    /**
     * Fixed values; with no setters, every instance serializes these same two.
     */
    public P2pAgreementCardDetailsInputData() {
        eventActivityTypeCode = "1";
        plasticCardLable = "";
    }

    public String getEventActivityTypeCode() {
        return eventActivityTypeCode;
    }

    public String getPlasticCardLable() {
        return plasticCardLable;
    }
}
