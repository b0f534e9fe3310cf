/*
 * Request body carrying one subject description string, which Gson writes under the key
 * requestSubjectDescription; the constructor is the only place the value is set.
 */
package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import com.google.gson.annotations.SerializedName;

public class VerifySubjectDescriptionRequest implements DefaultRestBody{

    @SerializedName("requestSubjectDescription")
    private String requestSubjectDescription;

    public VerifySubjectDescriptionRequest(String requestSubjectDescription) {
        this.requestSubjectDescription = requestSubjectDescription;
    }
}
