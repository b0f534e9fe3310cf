/*
 * Server feature setting that pairs a name and an operating system type code with a value of a
 * caller-chosen type T.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeaturesItem<T> {
    @SerializedName("operationSystemTypeCode")
    @Expose
    private int operationSystemTypeCode;

    /**
     * Gson can give this a concrete type only when T is supplied, for example through a TypeToken;
     * otherwise JSON numbers arrive as Double and objects arrive as maps.
     */
    @SerializedName("valueDisplaySwitch")
    @Expose
    private T valueDisplaySwitch;

    @SerializedName("valueName")
    @Expose
    private String valueName;

    public T getValueDisplaySwitch() {
        return this.valueDisplaySwitch;
    }

    public String getValueName() {
        return this.valueName;
    }
}
