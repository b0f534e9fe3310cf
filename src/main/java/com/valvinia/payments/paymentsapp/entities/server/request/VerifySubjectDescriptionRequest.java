package com.valvinia.payments.paymentsapp.entities.server.request;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestBody;

import q2.i.d.y.c;

/**
 * Request body carrying only the subject text; the field name in the annotation is the JSON key
 * sent to the server.
 */
public class VerifySubjectDescriptionRequest implements DefaultRestBody{

    @c("requestSubjectDescription")
    private String requestSubjectDescription;

    public VerifySubjectDescriptionRequest(String requestSubjectDescription) {
        this.requestSubjectDescription = requestSubjectDescription;
    }
}
